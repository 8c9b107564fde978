/*
 * Account-test helpers built on AppTest's click and wait. says expects one toast from a click, and
 * picker and confirm work the dialog a row opens. opened checks which screen was started.
 */
package com.example.liudaoxinkang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account tests: a click that must show one message, picker dialogs, started screens. */
public abstract class AuthTest extends AppTest {

    protected static void says(Activity a, int button, String message) {
        // Clearing old toasts first keeps an earlier identical message from passing the wait.
        ShadowToast.reset();
        click(a, button);
        waitForToast(message);
    }

    /** Clicks a picker row and answers the wheel (NumberPicker, DatePicker) of the dialog it opens. */
    protected static <V extends View> V picker(Activity a, int row, Class<V> type) {
        click(a, row);
        // Searches the newest dialog's whole view tree and returns null if it holds no view of
        // that type.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }

    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <V extends View> V find(View v, Class<V> type) {
        // Depth-first, parent before children, and the first match wins.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    protected static Intent opened(Activity from, Class<?> screen) {
        Intent next = nextStarted(from);
        // Comparing names turns a missing started screen into null, so that case fails with both
        // names shown.
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }
}
