/*
 * The launched flow also stops at the dialog on the reached screen. It follows that dialog's title
 * to the page it opens and prints the page's web text with the HTML tags removed.
 */
package com.example.liudaoxinkang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Example run (README "Run"): the back-end stand-in on a free local port (AppTest), the app
 * launched from its manifest launcher under Robolectric, the splash passed, and the screen reached
 * printed with its visible texts. Not part of `mvn test` (its name is not a test name).
 */
public class RunApp extends AppTest {

    @Test
    public void run() throws Exception {
        // The launcher activity is found from the manifest's launch intent rather than named in
        // code.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the splash activity through create, start and resume.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Two seconds of main-looper time are run so the splash's delayed work can start the next
        // screen. If nothing has been started by then, next is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        // The reached screen has to open a dialog before it is printed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Dialog shown:");
        print(dialog.getWindow().getDecorView());
        dialog.findViewById(R.id.tv_login_dialog_title).performClick();
        Intent pact = shadowOf(screen).getNextStartedActivity();
        Activity page = start(Class.forName(pact.getComponent().getClassName()).asSubclass(Activity.class), pact);
        System.out.println("Its link opens " + page.getClass().getSimpleName() + ":");
        print(page.getWindow().getDecorView());
        WebView web = page.findViewById(R.id.web_view);
        // Each HTML tag is replaced by a space, and the outer whitespace is trimmed.
        System.out.println("  " + shadowOf(web).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]+>", " ").trim());
    }

    private static void print(View view) {
        // Hidden views are skipped together with everything inside them. A TextView prints its
        // text, or its hint in brackets when the text is empty, and prints nothing when both are
        // empty.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) System.out.println("  " + text);
            else if (hint != null) System.out.println("  [" + hint + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
