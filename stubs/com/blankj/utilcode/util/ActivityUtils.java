/** Stand-in for utilcode 1.x ActivityUtils (not served): acts on the activities Utils tracks. */
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public final class ActivityUtils {

    public static void finishAllActivities() {
        for (Activity a : new ArrayList<>(Utils.ACTIVITIES)) {
            a.finish();
        }
    }

    /** Starts from the top live activity, or from the application in a new task when none is left. */
    public static void startActivity(Class<? extends Activity> clz) {
        Context from = null;
        for (Activity a : Utils.ACTIVITIES) {
            if (!a.isFinishing()) from = a;
        }
        Intent intent = new Intent(Utils.getApp(), clz);
        if (from == null) {
            from = Utils.getApp();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
