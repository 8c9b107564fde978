/*
 * Checks that InvitationShareActivity shows the signed-in user's look code and invite code, and
 * that each copy button puts its code on the clipboard.
 */
package com.example.liudaoxinkang;

import android.content.ClipboardManager;
import android.content.Context;

import com.example.liudaoxinkang.bean.UserBean;
import com.example.liudaoxinkang.view.activity.InvitationShareActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 21: look code and invite code shown; each copy button puts its code on the clipboard. */
public class InvitationTest extends AppTest {

    @Test
    public void showsAndCopiesCodes() throws Exception {
        UserBean user = signedIn();
        InvitationShareActivity a = start(InvitationShareActivity.class);
        assertText(a, R.id.share_tv, user.getLook_code());
        assertText(a, R.id.invitation_tv, user.getInvite_code());
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        click(a, R.id.share_copy_iv);
        // Each copy replaces the primary clip, so item 0 always holds the latest copied code.
        assertEquals(user.getLook_code(), cm.getPrimaryClip().getItemAt(0).getText().toString());
        click(a, R.id.invitation_iv);
        assertEquals(user.getInvite_code(), cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
