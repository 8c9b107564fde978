/*
 * Covers both start paths of SplashActivity. Without a token it opens LoginActivity after the
 * splash delay. With a saved token it logs in by itself, stores the user and then opens
 * MainActivity.
 */
package com.example.liudaoxinkang;

import android.content.Intent;
import android.os.Looper;

import com.example.liudaoxinkang.view.activity.LoginActivity;
import com.example.liudaoxinkang.view.activity.MainActivity;
import com.example.liudaoxinkang.view.activity.SplashActivity;

import com.example.liudaoxinkang.bean.UserBean;

import org.junit.Test;
import org.litepal.LitePal;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: App, then SplashActivity; auto_login with a saved token opens the home screen. */
public class LaunchTest extends AppTest {

    @Test
    public void withoutTokenSplashOpensLogin() {
        SplashActivity splash = start(SplashActivity.class);
        // The next screen is started only after the splash delay has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedTokenLogsInAutomatically() throws Exception {
        String name = signedIn().getName();
        // Deletes the stored user but keeps the token, so the user found below can come only from
        // the automatic login.
        LitePal.deleteAll(UserBean.class);
        SplashActivity splash = start(SplashActivity.class);
        waitFor(() -> storedUser() != null);
        assertEquals(name, storedUser().getName());
        // Even after the automatic login, the home screen waits for the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
