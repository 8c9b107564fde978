/*
 * Drives the contact e-mail screen through a good save, a rejected address and a save while
 * offline. Each time it checks the screen, the stored user and, where reachable, the server.
 */
package com.example.liudaoxinkang;

import com.example.liudaoxinkang.view.activity.ContractActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 20: the contact e-mail saved by edit_email and in the stored user; a bad address refused. */
public class ContactEmailTest extends AppTest {

    @Test
    public void savesAddressAndRefusesBadOne() throws Exception {
        String token = signedIn().getToken();
        ContractActivity a = start(ContractActivity.class);
        assertText(a, R.id.email_ed, "");
        // The spaces around the address are trimmed before saving.
        type(a, R.id.email_ed, " kin@family.cn ");
        PersonalMsgTest.save(a);
        waitForToast("修改成功");
        assertEquals("kin@family.cn", storedUser().getContact_email());
        assertEquals("kin@family.cn", PersonalMsgTest.serverUser(token).get("contact_email").getAsString());

        // Reopening the screen shows the saved address in the field.
        a = start(ContractActivity.class);
        assertText(a, R.id.email_ed, "kin@family.cn");
        type(a, R.id.email_ed, "kin.family.cn");
        PersonalMsgTest.save(a);
        // An address without an @ is refused before anything changes, locally or on the server.
        waitForToast("请输入正确的邮箱");
        assertEquals("kin@family.cn", storedUser().getContact_email());
        assertEquals("kin@family.cn", PersonalMsgTest.serverUser(token).get("contact_email").getAsString());

        offline();
        type(a, R.id.email_ed, "new@family.cn");
        PersonalMsgTest.save(a);
        waitForToast("网络连接失败，请检查网络");
        // After the network failure the loading dialog is closed, and the stored address stays
        // unchanged.
        assertFalse(loading(a));
        assertEquals("kin@family.cn", storedUser().getContact_email());
    }
}
