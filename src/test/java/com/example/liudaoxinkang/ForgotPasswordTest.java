/*
 * Drives the forgotten-password flow with AuthTest helpers. The test signs up, requests a code on
 * CheckMobileActivity and enters it, then starts ChangePwdActivity with the intent that screen
 * produced. It sets the new password and logs in with it. A second test checks the order of the
 * input checks and a refused code.
 */
package com.example.liudaoxinkang;

import android.content.Intent;
import android.widget.CheckBox;

import com.example.liudaoxinkang.view.activity.ChangePwdActivity;
import com.example.liudaoxinkang.view.activity.CheckMobileActivity;
import com.example.liudaoxinkang.view.activity.LoginActivity;
import com.example.liudaoxinkang.view.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 5: forgotten password, CheckMobileActivity (code type 3) then ChangePwdActivity then login. */
public class ForgotPasswordTest extends AuthTest {

    /** The code sent for type 3 resets the password; login opens; the new password logs in. */
    @Test
    public void resetThenLogInWithNewPassword() throws Exception {
        String mobile = newMobile();
        signUp(mobile, "oldpass1");
        CheckMobileActivity check = start(CheckMobileActivity.class);
        type(check, R.id.mobile_ed, mobile);
        // The toast appears once a valid mobile has been typed and the code has been asked for.
        says(check, R.id.verify_tv, "验证码已发送,有效时间5分钟");
        // codeSentTo returns the code issued for this mobile, so the check on the next screen can
        // pass.
        type(check, R.id.verify_ed, codeSentTo(mobile));
        click(check, R.id.next_btn);
        Intent next = opened(check, ChangePwdActivity.class);
        assertEquals(mobile, next.getStringExtra("mobile"));

        // Starts from the intent CheckMobileActivity built, so whatever it put in, the mobile
        // included, carries over.
        ChangePwdActivity change = start(ChangePwdActivity.class, next);
        // The login below uses "newpass2" with no spaces, so this test passes only if the
        // surrounding spaces are dropped.
        type(change, R.id.pwd_ed, " newpass2 ");
        says(change, R.id.send_btn, "密码修改成功,请重新登录");
        opened(change, LoginActivity.class);

        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_account, mobile);
        type(login, R.id.et_password, "newpass2");
        ((CheckBox) login.findViewById(R.id.eb_agreement)).setChecked(true);
        click(login, R.id.btn_login);
        // The user is stored only after the login round trip, so the test waits for it before
        // checking navigation.
        waitFor(() -> storedUser() != null);
        opened(login, MainActivity.class);
    }

    /** Phone before code on CheckMobileActivity (and before sending); empty password, then the stand-in's refusal of a wrong code. */
    @Test
    public void checksAndRefusal() throws Exception {
        String mobile = newMobile();
        signUp(mobile, "oldpass1");
        CheckMobileActivity check = start(CheckMobileActivity.class);
        // Both the send-code view and the next button refuse while the mobile field is empty.
        says(check, R.id.verify_tv, "请输入正确的手机号码");
        says(check, R.id.next_btn, "请输入正确的手机号码");
        type(check, R.id.mobile_ed, mobile);
        says(check, R.id.next_btn, "请输入验证码");
        // A missing code opens no screen.
        assertNull(nextStarted(check));

        ChangePwdActivity change = start(ChangePwdActivity.class,
                new Intent().putExtra("mobile", mobile).putExtra("verify", "000000"));
        says(change, R.id.send_btn, "请输入密码");
        type(change, R.id.pwd_ed, "newpass2");
        // With a password given, the only remaining check is the server's code check, so this
        // toast comes from that refusal.
        says(change, R.id.send_btn, "验证码错误");
        assertNull(nextStarted(change));
    }
}
