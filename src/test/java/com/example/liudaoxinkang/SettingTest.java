package com.example.liudaoxinkang;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Switch;

import com.example.liudaoxinkang.bean.UserBean;
import com.example.liudaoxinkang.view.activity.AboutUsActivity;
import com.example.liudaoxinkang.view.activity.ContactUsActivity;
import com.example.liudaoxinkang.view.activity.LoginActivity;
import com.example.liudaoxinkang.view.activity.ProductActivity;
import com.example.liudaoxinkang.view.activity.SettingActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: push switch, agreement/privacy/about/contact pages, log out and account removal. */
public class SettingTest extends AppTest {

    private static SettingActivity settings() {
        SettingActivity a = start(SettingActivity.class);
        // Opening the screen shows a dialog, and the tests begin only once it has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    private static <T extends android.app.Activity> T open(SettingActivity a, int row, Class<T> page) {
        click(a, row);
        Intent next = nextStarted(a);
        assertEquals(page.getName(), next.getComponent().getClassName());
        // The started intent itself is reused, so the page gets the extras the settings screen put
        // in.
        return start(page, next);
    }

    private static JsonObject answer(String path, String key, String value) throws Exception {
        return new JsonParser().parse(post(path, Collections.singletonMap(key, value))).getAsJsonObject();
    }

    private static void assertLoggedOut(SettingActivity a) {
        assertTrue(TextUtils.isEmpty(token()));
        assertNull(storedUser());
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void pushSwitchAndPages() throws Exception {
        UserBean user = signedIn();
        // The service info is fetched directly, to serve as the expected text for every page.
        JsonObject info = answer("mobile/get_service_info", "token", user.getToken()).getAsJsonObject("data");
        SettingActivity a = settings();
        Switch push = a.findViewById(R.id.switch_setting);
        assertTrue(push.isChecked());
        // The switch is marked pressed before the click, as a real touch would leave it.
        push.setPressed(true);
        push.performClick();
        waitFor(() -> storedUser().getPush_state() == 0);
        // The new state must reach the server too, not only the stored user.
        assertEquals(0, PersonalMsgTest.serverUser(user.getToken()).get("push_state").getAsInt());

        ProductActivity pact = open(a, R.id.product_rl, ProductActivity.class);
        assertText(pact, R.id.tv_toolbar_title, "用户协议");
        assertEquals(info.get("user_pact").getAsString(),
                shadowOf((WebView) pact.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);
        assertText(open(a, R.id.agreement_secret, ProductActivity.class), R.id.tv_toolbar_title, "隐私政策");
        assertText(open(a, R.id.about_us_rl, AboutUsActivity.class), R.id.about_tv, info.get("about").getAsString());
        ContactUsActivity contact = open(a, R.id.contact_us_rl, ContactUsActivity.class);
        assertText(contact, R.id.hot_line_tv, info.get("hotline").getAsString());
        assertText(contact, R.id.service_hours_tv, info.get("service_hours").getAsString());
    }

    @Test
    public void logoutEndsSession() throws Exception {
        String oldToken = signedIn().getToken();
        SettingActivity a = settings();
        click(a, R.id.logout_btn);
        waitFor(() -> TextUtils.isEmpty(token()));
        assertLoggedOut(a);
        // After logout the server rejects the old token with -110.
        assertEquals(-110, answer("mobile/auto_login", "token", oldToken).get("code").getAsInt());
    }

    /** The removal dialog's checks in order, the code sent (type 4) with its countdown, a wrong code refused, then removal. */
    @Test
    public void removeAccountDialog() throws Exception {
        String mobile = signedIn().getMobile();
        SettingActivity a = settings();
        click(a, R.id.cancel_rl);
        click(a, R.id.verify_code_tv);
        waitForToast("手机号不能为空");
        // Dropping the first digit leaves a number one digit short, which must be refused as
        // malformed.
        type(a, R.id.mobile_ed, mobile.substring(1));
        click(a, R.id.verify_code_tv);
        waitForToast("请输入正确的手机号");
        type(a, R.id.mobile_ed, mobile);
        // Confirming with no code is refused before any code has been sent.
        click(a, R.id.right_tv);
        waitForToast("验证码不能为空");
        click(a, R.id.verify_code_tv);
        waitFor(() -> !a.findViewById(R.id.verify_code_tv).isEnabled());
        // While the countdown runs, the button is disabled and shows digits followed by S.
        assertTrue(text(a, R.id.verify_code_tv).matches("\\d+S"));
        String code = codeSentTo(mobile);
        // Whichever of 000000 and 000001 differs from the real code is used, so the code entered
        // is always wrong.
        type(a, R.id.verify_code_ed, code.equals("000000") ? "000001" : "000000");
        click(a, R.id.right_tv);
        waitForToast("验证码错误");
        // A rejected code must leave the session in place.
        assertFalse(TextUtils.isEmpty(token()));

        type(a, R.id.verify_code_ed, code);
        click(a, R.id.right_tv);
        waitForToast("注销成功");
        assertLoggedOut(a);
        Map<String, String> login = new HashMap<>();
        login.put("mobile", mobile);
        login.put("password", "pass1234");
        assertEquals("该手机号未注册", new JsonParser().parse(post("mobile/login", login)).getAsJsonObject().get("message").getAsString());
    }
}
