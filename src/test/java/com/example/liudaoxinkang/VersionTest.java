/*
 * Robolectric tests of what happens after the new-version dialog on the home screen is accepted
 * through update(). With installs allowed, the next activity started must be an APK view intent
 * whose file matches, byte for byte, what the test server serves at apk/update.apk. Without that
 * permission, a permission dialog must appear, and its positive button must open the
 * unknown-app-sources settings. The install setting persists between tests, so each test sets it
 * before the app starts.
 */
package com.example.liudaoxinkang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.example.liudaoxinkang.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: a newer version_code shows the update dialog; 更新 downloads the APK and starts its install, or asks for the install permission. */
public class VersionTest extends AppTest {

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        allowInstalls(true);
        try {
            MainActivity main = update();
            // A one-element array lets the waitFor lambda keep the intent it found, because a
            // captured local must be effectively final.
            Intent[] install = new Intent[1];
            waitFor(() -> (install[0] = nextStarted(main)) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            ByteArrayOutputStream served = new ByteArrayOutputStream();
            // Downloads the APK from the test server itself, so the comparison uses the bytes
            // actually served.
            try (InputStream in = new URL(base + "apk/update.apk").openStream()) {
                for (int b; (b = in.read()) >= 0; ) served.write(b);
            }
            assertArrayEquals(served.toByteArray(), Files.readAllBytes(Paths.get(install[0].getData().getPath())));
        } finally {
            // This runs in finally so that a failed assertion still leaves installs disallowed for
            // later tests.
            allowInstalls(false);
        }
    }

    @Test
    public void withoutInstallPermissionAsksToAllowIt() throws Exception {
        allowInstalls(false);
        MainActivity main = update();
        // String.valueOf turns a null message into "null", so the check simply fails instead of
        // throwing while the latest dialog is not yet the permission one.
        waitFor(() -> "必须授权才能安装APK，请设置允许安装".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(main)) != null);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next[0].getAction());
    }

    /** Opens home, expects the update dialog and taps 更新. */
    private static MainActivity update() throws Exception {
        signedIn();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前有新版本发布,是否更新?", shadowOf(dialog).getMessage().toString());
        // The update is started from the dialog's negative button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return main;
    }

    /** The install-unknown-apps setting (Robolectric keeps it between tests). */
    private static void allowInstalls(boolean allowed) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(allowed);
    }
}
