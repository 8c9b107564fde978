/*
 * Tests password login on LoginActivity. The agreement dialog's url is compared with what
 * get_service_info serves, and its title opens that pact in ProductActivity. Agreeing starts
 * JPush, and the login request carries the resulting registration id. A second test checks that
 * phone, password and the agreement box are validated in that order, and that a refused login
 * stores nothing.
 */
package com.example.liudaoxinkang;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.CheckBox;

import cn.jpush.android.api.JPushInterface;

import com.example.liudaoxinkang.view.activity.LoginActivity;
import com.example.liudaoxinkang.view.activity.MainActivity;
import com.example.liudaoxinkang.view.activity.ProductActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: password login on LoginActivity, its agreement dialog, JPush start and the checks' order. */
public class LoginTest extends AuthTest {

    /**
     * The dialog is added asynchronously, so this waits for the tag before returning the fragment.
     */
    private static DialogFragment agreement(LoginActivity login) {
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("UserAgreementDialog") != null);
        return (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("UserAgreementDialog");
    }

    /** Service info opens the agreement (its links open ProductActivity); agreeing starts JPush, whose id the login sends; then token, user, MainActivity. */
    @Test
    public void agreeThenLogIn() throws Exception {
        String mobile = newMobile();
        signUp(mobile, "secret77");
        // Takes user_pact from the server itself, so the dialog and page are checked against what
        // is actually served.
        String pact = new JsonParser().parse(post("mobile/get_service_info", Collections.emptyMap()))
                .getAsJsonObject().getAsJsonObject("data").get("user_pact").getAsString();
        LoginActivity login = start(LoginActivity.class);
        DialogFragment dialog = agreement(login);
        assertEquals(pact, dialog.getArguments().getString("url"));
        dialog.getDialog().findViewById(R.id.tv_login_dialog_title).performClick();
        Intent product = opened(login, ProductActivity.class);
        assertEquals("用户协议", product.getStringExtra("title"));
        ProductActivity page = start(ProductActivity.class, product);
        // The page loads the same pact string with loadDataWithBaseURL.
        assertEquals(pact, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);

        // The registration id is empty before agreeing, because JPush has not been started yet.
        assertEquals("", JPushInterface.getRegistrationID(login));
        dialog.getDialog().findViewById(R.id.tv_login_dialog_submit).performClick();
        String pushId = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        assertFalse(pushId.isEmpty());
        // Passes if the dialog fragment was removed or if its dialog is no longer showing.
        assertFalse(dialog.isAdded() && dialog.getDialog().isShowing());

        type(login, R.id.et_account, mobile);
        type(login, R.id.et_password, "secret77");
        ((CheckBox) login.findViewById(R.id.eb_agreement)).setChecked(true);
        click(login, R.id.btn_login);
        waitFor(() -> storedUser() != null);
        assertEquals(mobile, storedUser().getMobile());
        assertEquals(storedUser().getToken(), token());
        assertFalse(token().isEmpty());
        opened(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // The login request, logged under the LogInterceptor tag, must carry as jpush_id the id
        // obtained after agreeing.
        assertTrue(ShadowLog.getLogsForTag("LogInterceptor").stream().anyMatch(l ->
                l.msg.contains("mobile/login") && l.msg.contains("jpush_id=" + pushId)));
    }

    /** Phone, password, agreement box are checked in that order; a refused login shows the stand-in's message and keeps no session. */
    @Test
    public void checksInOrderAndRefusal() throws Exception {
        String mobile = newMobile();
        signUp(mobile, "secret77");
        LoginActivity login = start(LoginActivity.class);
        // Waits for the dialog but leaves it open, and the checks still run.
        agreement(login);
        // Each later toast shows only once the earlier field is valid, which fixes the order:
        // phone, then password, then agreement box.
        says(login, R.id.btn_login, "请输入正确的手机号码!");
        type(login, R.id.et_account, mobile);
        says(login, R.id.btn_login, "请输入密码");
        type(login, R.id.et_password, "wrong77");
        says(login, R.id.btn_login, "请同意用户协议");
        ((CheckBox) login.findViewById(R.id.eb_agreement)).setChecked(true);
        says(login, R.id.btn_login, "密码错误");
        // A refused login leaves no token, no stored user and no new screen.
        assertEquals("", token());
        assertNull(storedUser());
        assertNull(nextStarted(login));
    }
}
