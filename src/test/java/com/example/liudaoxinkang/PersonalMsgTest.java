/*
 * Checks PersonalMsgActivity: picker dialogs fill the sex, birthday, height and weight rows, the
 * BMI row follows height and weight, and save sends edit_user and stores the user locally. The
 * helpers open a row's dialog, set the picker held in its view and confirm, running the main
 * looper so the result reaches the rows. Both the stored UserBean and the server's user, read
 * through auto_login, are checked, including when the server refuses the edit.
 */
package com.example.liudaoxinkang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.example.liudaoxinkang.bean.UserBean;
import com.example.liudaoxinkang.view.activity.PersonalMsgActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: personal data edited through the pickers, BMI shown, saved by edit_user and locally. */
public class PersonalMsgTest extends AppTest {

    /** Taps the toolbar's right text (it acts on touch, after 100 ms). */
    static void save(Activity a) {
        // The action runs on ACTION_UP, so one synthetic up event is enough; idling 150 ms then
        // runs the delayed work.
        a.findViewById(R.id.tv_toolbar_right).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private static AlertDialog open(Activity a, int row) {
        click(a, row);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(Activity a, int row, int index) {
        AlertDialog d = open(a, row);
        ((NumberPicker) shadowOf(d).getView()).setValue(index);
        confirm(d);
    }

    private static void confirm(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper applies the dialog's result to the row before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user as the stand-in keeps it. */
    static JsonObject serverUser(String token) throws Exception {
        // auto_login with the token returns the server's current copy of the user under data.
        return new JsonParser().parse(post("mobile/auto_login", Collections.singletonMap("token", token)))
                .getAsJsonObject().getAsJsonObject("data");
    }

    @Test
    public void pickersBmiAndSave() throws Exception {
        UserBean user = signedIn();
        // A stored height of 170 lets the first weight pick show a BMI straight away.
        user.setHeight("170");
        user.save();
        PersonalMsgActivity a = start(PersonalMsgActivity.class);
        assertText(a, R.id.sex_tv, "未知");
        assertText(a, R.id.bmi_tv, "");

        // Weight index 25 shows 65, and 65 / 1.70² ≈ 22.49 shows as 22.5.
        pick(a, R.id.weight_rl, 25);
        assertText(a, R.id.weight_tv, "65");
        assertText(a, R.id.bmi_tv, "22.5");
        // Height index 80 shows 180, and 65 / 1.80² ≈ 20.06 shows as 20.1.
        pick(a, R.id.height_rl, 80);
        assertText(a, R.id.bmi_tv, "20.1");

        AlertDialog sex = open(a, R.id.sex_rl);
        assertEquals(0, ((NumberPicker) shadowOf(sex).getView()).getValue());
        ((NumberPicker) shadowOf(sex).getView()).setValue(1);
        confirm(sex);
        assertText(a, R.id.sex_tv, "男");
        AlertDialog date = open(a, R.id.time_rl);
        ((DatePicker) shadowOf(date).getView()).updateDate(1980, 4, 6);
        confirm(date);
        assertText(a, R.id.time_tv, "1980-05-06");
        // The padded name is stored as 张三, and the email is checked only on the server.
        type(a, R.id.name_ed, " 张三 ");
        type(a, R.id.email_ed, "z@s.cn");

        save(a);
        waitFor(a::isFinishing);
        UserBean stored = storedUser();
        assertEquals("张三", stored.getName());
        assertEquals(1, stored.getGender());
        assertEquals("1980-05-06", stored.getBirthday());
        assertEquals("180", stored.getHeight());
        assertEquals("65", stored.getBody_weight());
        JsonObject s = serverUser(user.getToken());
        assertEquals("张三", s.get("name").getAsString());
        assertEquals(1, s.get("gender").getAsInt());
        assertEquals("1980-05-06", s.get("birthday").getAsString());
        assertEquals("180", s.get("height").getAsString());
        assertEquals("65", s.get("body_weight").getAsString());
        assertEquals("z@s.cn", s.get("email").getAsString());
    }

    /** A refused edit_user shows the server's message, keeps the screen open and the stored user as it was. */
    @Test
    public void refusedEditKeepsScreenAndStoredUser() throws Exception {
        UserBean user = signedIn();
        // sort_avatar has no setter used here, so reflection sets it to a file the server reports
        // as missing, which makes edit_user fail.
        java.lang.reflect.Field f = UserBean.class.getDeclaredField("sort_avatar");
        f.setAccessible(true);
        f.set(user, "missing.jpg");
        user.save();
        PersonalMsgActivity a = start(PersonalMsgActivity.class);
        type(a, R.id.name_ed, "李四");
        save(a);
        waitForToast("头像文件不存在,请重新上传");
        assertFalse(a.isFinishing());
        assertEquals(user.getName(), storedUser().getName());
        assertEquals(user.getName(), serverUser(user.getToken()).get("name").getAsString());
    }
}
