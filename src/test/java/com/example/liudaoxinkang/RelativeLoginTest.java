/*
 * Checks the friends' login screen and the home screen it leads to. It uses a look code taken from
 * a freshly signed-up account and the shared auth helpers. The first test follows one code from
 * input, through the stored user and relative token, to the intent extra and the reduced
 * MainActivity. The second test runs the same screen offline.
 */
package com.example.liudaoxinkang;

import android.content.Intent;
import android.view.View;

import com.example.liudaoxinkang.bean.UserBean;
import com.example.liudaoxinkang.utils.SpHelper;
import com.example.liudaoxinkang.view.activity.MainActivity;
import com.example.liudaoxinkang.view.activity.RelativeLoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 3: friends' login with another user's look code opens MainActivity in relative mode. */
public class RelativeLoginTest extends AuthTest {

    /** Empty and unknown codes are refused; a real look code stores that user and hides device, contact and share entries. */
    @Test
    public void lookCodeOpensRelativeHome() throws Exception {
        UserBean other = signUp(newMobile(), "pass1234");
        RelativeLoginActivity relative = start(RelativeLoginActivity.class);
        // With the field empty, and then with an unknown code, the check button must report the
        // matching message and store no user.
        says(relative, R.id.check_btn, "请输入亲友登陆码");
        type(relative, R.id.ed, "NOSUCH");
        says(relative, R.id.check_btn, "亲友登陆码不存在");
        assertNull(storedUser());

        // The code is padded with spaces, so the lookup must succeed even when the entered text
        // has surrounding whitespace.
        type(relative, R.id.ed, " " + other.getLook_code() + " ");
        click(relative, R.id.check_btn);
        // The login answer comes back asynchronously, so the stored user is read only once it
        // exists.
        waitFor(() -> storedUser() != null);
        assertEquals(other.getName(), storedUser().getName());
        assertFalse(SpHelper.getRelativeToken().isEmpty());
        // The relative token is kept in two places, SpHelper and the stored user, and both copies
        // must hold the same value.
        assertEquals(SpHelper.getRelativeToken(), storedUser().getRelative_token());
        Intent home = opened(relative, MainActivity.class);
        assertTrue(home.getBooleanExtra("isRelative", false));

        MainActivity main = start(MainActivity.class, home);
        // These entries must be INVISIBLE, not GONE, while device_ll below must be GONE.
        for (int id : new int[]{R.id.ll_devices, R.id.ll_contact, R.id.ll_invitation_share})
            assertEquals(View.INVISIBLE, main.findViewById(id).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.device_ll).getVisibility());
        // The devices entry is hidden but still clickable, and a click on it must start no
        // activity.
        click(main, R.id.ll_devices);
        assertNull(nextStarted(main));
        assertText(main, R.id.tv_nickname, other.getName());
    }

    /** No network: the failure is told and the loading dialog closes. */
    @Test
    public void networkFailureClosesLoading() throws Exception {
        offline();
        RelativeLoginActivity relative = start(RelativeLoginActivity.class);
        type(relative, R.id.ed, "ABC123");
        click(relative, R.id.check_btn);
        waitForToast("网络连接失败，请检查网络");
        // After the failure toast the loading dialog must no longer be showing.
        assertFalse(loading(relative));
    }
}
