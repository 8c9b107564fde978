package com.example.liudaoxinkang;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.example.liudaoxinkang.bean.UserBean;
import com.example.liudaoxinkang.view.activity.ContractActivity;
import com.example.liudaoxinkang.view.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: the token reaches the stand-in in form posts; -110 clears the session and opens login. */
public class SessionTest extends AuthTest {

    private static void save(ContractActivity contact, String message) {
        // The toast record is cleared first, so the wait matches this save's toast and not an
        // earlier one.
        ShadowToast.reset();
        View right = contact.findViewById(R.id.tv_toolbar_right);
        // The toolbar item is driven by a dispatched touch down and touch up rather than
        // performClick.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            right.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitForToast(message);
    }

    /** A call needing the token succeeds (code 1); after a login elsewhere the same call gets -110. */
    @Test
    public void loginElsewhereDropsSession() throws Exception {
        UserBean user = signedIn();
        ContractActivity contact = start(ContractActivity.class);
        type(contact, R.id.email_ed, "kin@example.cn");
        save(contact, "修改成功");

        Map<String, String> form = new HashMap<>();
        form.put("mobile", user.getMobile());
        form.put("password", "pass1234");
        form.put("type", "1");
        // A direct login for the same account, made outside the app, leaves the app holding a
        // superseded token.
        post("mobile/login", form);
        save(contact, "您的账号已在其它地方登陆!");
        // The token is cleared to an empty string, not removed.
        assertEquals("", token());
        assertNull(storedUser());
        assertTrue(contact.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
