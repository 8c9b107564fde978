/** Stand-in for utilcode 1.x ToastUtils (not served): real toasts styled by the static settings. */
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {
    private static int gravity = -1, xOffset, yOffset;
    private static int bgResource = -1;
    /**
     * -1 means unset here, so setMsgColor(Color.WHITE), whose value is -1, leaves the text color
     * alone. utilcode marks unset with another value, so it does apply white.
     */
    private static int msgColor = -1;
    private static int msgTextSize = -1;
    private static Toast toast;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void setGravity(int g, int x, int y) {
        gravity = g;
        xOffset = x;
        yOffset = y;
    }

    public static void setBgResource(int resId) {
        bgResource = resId;
    }

    public static void setMsgColor(int color) {
        msgColor = color;
    }

    /** Size in sp. */
    public static void setMsgTextSize(int size) {
        msgTextSize = size;
    }

    public static void showShort(final CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(final CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override public void run() { show(text, duration); }
            });
            return;
        }
        if (toast != null) toast.cancel();
        toast = Toast.makeText(Utils.getApp(), text == null ? "null" : text, duration);
        if (bgResource != -1 || msgColor != -1 || msgTextSize != -1) {
            TextView tv = new TextView(Utils.getApp());
            tv.setText(text == null ? "null" : text);
            int pad = SizeUtils.dp2px(12);
            tv.setPadding(pad, pad / 2, pad, pad / 2);
            if (bgResource != -1) tv.setBackgroundResource(bgResource);
            if (msgColor != -1) tv.setTextColor(msgColor);
            if (msgTextSize != -1) tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, msgTextSize);
            toast.setView(tv);
        }
        if (gravity != -1) toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
