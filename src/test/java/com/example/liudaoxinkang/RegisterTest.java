/*
 * Tests the purchase-key screen and RegisterActivity. KeyCheckActivity refuses an empty key and a
 * typed key alike, and nothing is started. registerScreen opens registration with or without a key
 * id. One test fills the form through the code countdown and the pickers and checks the stored
 * user and the jump to MainActivity. The other walks the form's checks in order, ending with the
 * server refusing the verification code.
 */
package com.example.liudaoxinkang;

import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.example.liudaoxinkang.view.activity.KeyCheckActivity;
import com.example.liudaoxinkang.view.activity.MainActivity;
import com.example.liudaoxinkang.view.activity.RegisterActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the purchase-key check stays refused; RegisterActivity (started with a key id) registers. */
public class RegisterTest extends AuthTest {

    private static RegisterActivity registerScreen(boolean withKey) {
        Intent intent = new Intent();
        // Only the presence of keyId is tested; without it the form ends at the missing-key
        // message.
        if (withKey) intent.putExtra("keyId", 7);
        return start(RegisterActivity.class, intent);
    }

    /** check_key: an empty key is refused locally, any key by the stand-in; registration does not open. */
    @Test
    public void keyCheckIsRefused() {
        KeyCheckActivity check = start(KeyCheckActivity.class, new Intent().putExtra("publicize", "<p>key</p>"));
        says(check, R.id.check_btn, "请输入金匙");
        type(check, R.id.key_ed, "AB12CD34");
        says(check, R.id.check_btn, "金匙码无效,请核对后重新输入");
        assertNull(nextStarted(check));
    }

    /** Code type 1 with countdown, the sex, birthday, height and weight pickers with BMI, register, MainActivity. */
    @Test
    public void registersWithPickers() {
        String mobile = newMobile();
        RegisterActivity reg = registerScreen(true);
        type(reg, R.id.mobile_ed, mobile);
        says(reg, R.id.verify_tv, "验证码已发送,有效时间5分钟");
        // Running the main looper for one second moves the countdown from 60 to 59 while the code
        // button stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertText(reg, R.id.verify_tv, "59秒后重发");
        assertFalse(reg.findViewById(R.id.verify_tv).isEnabled());

        picker(reg, R.id.sex_rl, NumberPicker.class).setValue(1);
        confirm();
        assertText(reg, R.id.sex_tv, "男");
        picker(reg, R.id.time_rl, DatePicker.class).updateDate(1980, 4, 6);
        confirm();
        assertText(reg, R.id.time_tv, "1980-05-06");
        picker(reg, R.id.height_rl, NumberPicker.class).setValue(70);
        confirm();
        // The BMI stays empty until both height and weight are set; height index 70 gives 170 and
        // weight index 25 gives 65, so 65 / 1.70² ≈ 22.5.
        assertText(reg, R.id.bmi_tv, "");
        picker(reg, R.id.weight_rl, NumberPicker.class).setValue(25);
        confirm();
        assertText(reg, R.id.height_tv, "170");
        assertText(reg, R.id.weight_tv, "65");
        assertText(reg, R.id.bmi_tv, "22.5");

        type(reg, R.id.verify_ed, codeSentTo(mobile));
        type(reg, R.id.pwd_ed, "abc12345");
        type(reg, R.id.pwd_again_ed, "abc12345");
        type(reg, R.id.name_ed, "李四");
        click(reg, R.id.register_btn);
        waitFor(() -> storedUser() != null);
        assertEquals("李四", storedUser().getName());
        assertEquals(1, storedUser().getGender());
        assertEquals("1980-05-06", storedUser().getBirthday());
        assertEquals("170", storedUser().getHeight());
        assertEquals("65", storedUser().getBody_weight());
        // The token the test session holds matches the one stored for the new user.
        assertEquals(storedUser().getToken(), token());
        opened(reg, MainActivity.class);
    }

    /** The form's checks in order, each with its message; a wrong code comes back from the stand-in. */
    @Test
    public void checksInOrder() {
        RegisterActivity reg = registerScreen(true);
        says(reg, R.id.register_btn, "请输入正确的手机号码");
        type(reg, R.id.mobile_ed, newMobile());
        says(reg, R.id.register_btn, "请输入验证码");
        type(reg, R.id.verify_ed, "123456");
        says(reg, R.id.register_btn, "请输入密码");
        type(reg, R.id.pwd_ed, "abc12345");
        says(reg, R.id.register_btn, "请重复输入密码");
        type(reg, R.id.pwd_again_ed, "abc1234");
        says(reg, R.id.register_btn, "两次密码输入不一致");
        type(reg, R.id.pwd_again_ed, "abc12345");
        // A second screen without a key gets the same four fields copied, so it passes the earlier
        // checks and stops at the missing key.
        RegisterActivity noKey = registerScreen(false);
        for (int id : new int[]{R.id.mobile_ed, R.id.verify_ed, R.id.pwd_ed, R.id.pwd_again_ed})
            type(noKey, id, text(reg, id));
        says(noKey, R.id.register_btn, "没有金匙码");
        says(reg, R.id.register_btn, "请选择出生日期");
        // The date, height and weight rows are typed into directly, skipping the pickers, to reach
        // each later check.
        type(reg, R.id.time_tv, "1990-01-01");
        says(reg, R.id.register_btn, "请选择身高");
        type(reg, R.id.height_tv, "170");
        says(reg, R.id.register_btn, "请选择体重");
        type(reg, R.id.weight_tv, "60");
        // All local checks pass here, so the refusal of code 123456 comes from the server and
        // nothing is stored or started.
        says(reg, R.id.register_btn, "验证码错误");
        assertNull(storedUser());
        assertNull(nextStarted(reg));
    }
}
