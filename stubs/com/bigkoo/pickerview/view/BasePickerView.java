/**
 * Stand-in for PickerView's BasePickerView (not served): shows the picker view in a dialog with a
 * styled title, "取消" and "确定"; 确定 calls onSubmit. A non-dialog picker sits at the bottom.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public abstract class BasePickerView {
    protected final Context context;
    private final String title;
    private final int titleSize, titleColor;
    private final boolean isDialog;

    protected BasePickerView(Context context, String title, int titleSize, int titleColor, boolean isDialog) {
        this.context = context;
        this.title = title;
        this.titleSize = titleSize;
        this.titleColor = titleColor;
        this.isDialog = isDialog;
    }

    protected abstract View createPicker();

    protected abstract void onSubmit(View picker);

    public void show() {
        final View picker = createPicker();
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 24, 0, 24);
        if (titleSize > 0) titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        if (titleColor != 0) titleView.setTextColor(titleColor);
        // PickerView draws its own layout, with a title bar that holds cancel and submit buttons.
        // This stub instead puts the picker in an AlertDialog and uses the dialog's buttons.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(titleView)
                .setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        picker.clearFocus();
                        onSubmit(picker);
                    }
                })
                .create();
        if (!isDialog && dialog.getWindow() != null) dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }
}
