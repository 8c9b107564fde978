/*
 * Drives NewTrainActivity with a CuffPlayer through whole training sessions. The helpers link the
 * cuff, set the tabs and seek bars, inject status packets and pick a pressure step. Each test
 * checks the C1, C2 and CF commands the app writes, how it decodes status packets into texts, and
 * what it uploads as type 2 records. The last test makes sure leaving mid-session raises no RxJava
 * errors.
 */
package com.example.liudaoxinkang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.example.liudaoxinkang.event.DevicesRefreshBean;
import com.example.liudaoxinkang.utils.SpHelper;
import com.example.liudaoxinkang.view.activity.NewTrainActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 11: training with the cuff (NewTrainActivity, NewTrainStartPresenter), its commands, status decoding, stop and abort. */
public class NewTrainTest extends RecordsBase {

    /**
     * Links the cuff by posting a DevicesRefreshBean with its BleDevice before the cuff accepts,
     * and returns once the screen shows the connected status.
     */
    static NewTrainActivity connected(CuffPlayer cuff) {
        MeasureTest.grant();
        NewTrainActivity t = start(NewTrainActivity.class);
        EventBus.getDefault().post(new DevicesRefreshBean(new BleDevice(cuff.device, null)));
        cuff.accept();
        assertText(t, R.id.tv_device_status, "已连接");
        return t;
    }

    /**
     * Tab indexes are zero-based, and the app sends each one plus one. The seek values are
     * optional and go in the order pressure, inflation time, relax time, repetitions; any not
     * given keep their current progress.
     */
    static void settings(NewTrainActivity t, int mode, int arm, int... seeks) {
        ((ViewGroup) t.findViewById(R.id.train_mode_tab)).getChildAt(mode).performClick();
        ((ViewGroup) t.findViewById(R.id.head_mode_tab)).getChildAt(arm).performClick();
        int[] ids = {R.id.pressure_seek, R.id.inflation_time_seek, R.id.relax_time_seek, R.id.repetitions_seek};
        for (int i = 0; i < seeks.length; i++) ((SeekBar) t.findViewById(ids[i])).setProgress(seeks[i]);
    }

    static void status(CuffPlayer cuff, int state, int arm, int pressure) {
        // Sends a status packet. State, arm byte and set pressure come from the arguments; the
        // current pressure is always 150 and the times are 0x007D = 125 s (02:05) and 0x0258 = 600
        // s (10:00).
        cuff.send(0xAA, 0xB9, state, 0, arm, pressure, 0, 0, 0, 150, 0x00, 0x7D, 0x02, 0x58);
    }

    /**
     * Picks a step index in the number dialog, confirms it, and runs the queued main-looper work
     * so the choice is applied.
     */
    static void step(NewTrainActivity t, int index) {
        click(t, R.id.num_ll);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        find(d.getWindow().getDecorView(), NumberPicker.class).setValue(index);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CuffPlayer.idle(0);
    }

    /**
     * Taps an up or down button, then polls until the cuff has received exactly the expected
     * command.
     */
    static void pressure(NewTrainActivity t, CuffPlayer cuff, int button, int... command) {
        click(t, button);
        waitFor(() -> Arrays.equals(command, cuff.written()));
    }

    /** Settings from tabs and seek bars start the cuff (C1), status and waveform are shown, the step changes pressure (C2), the end (AD FA) uploads and closes. */
    @Test
    public void trainingSessionUploadsRecord() throws Exception {
        signedIn();
        CuffPlayer cuff = new CuffPlayer("LDXK-TR200");
        NewTrainActivity t = connected(cuff);
        settings(t, 1, 2, 200, 5, 4, 6);
        click(t, R.id.start_train_btn);
        // Mode tab 1 and arm tab 2 go out as 2 and 3, followed by pressure 200 and the seek values
        // 5, 4 and 6.
        waitFor(() -> Arrays.equals(new int[]{0xC1, 2, 3, 200, 5, 4, 6}, cuff.written()));
        status(cuff, 3, 3, 200);
        assertEquals(View.VISIBLE, t.findViewById(R.id.start_ll).getVisibility());
        assertEquals(View.GONE, t.findViewById(R.id.setting_ll).getVisibility());
        // The status packet decodes to state 3, arm byte 3, set pressure 200, current 150, a step
        // time of 02:05 and a total of 10:00.
        assertEquals("加压(充气) 交替模式 200 150 02:05 10:00", text(t, R.id.status_tv) + " " + text(t, R.id.head_mode_tv) + " "
                + text(t, R.id.set_pressure_tv) + " " + text(t, R.id.current_pressure_tv) + " " + text(t, R.id.end_time_tv)
                + " " + text(t, R.id.total_end_time_tv));
        // Only 0x0078 = 120 and 0x00B4 = 180 reach the chart; the other bytes plot nothing.
        cuff.send(0xAA, 0xAB, 0, 0, 0x00, 0x78, 0, 0, 0x01, 0xF4, 0x00, 0xB4, 9);
        assertEquals(Arrays.asList(120f, 180f), ys(t.findViewById(R.id.line_chat), 0));
        step(t, 2);
        // Step index 2 shows 15, and both pressure commands below carry 15.
        assertText(t, R.id.num_tv, "15");
        pressure(t, cuff, R.id.up_img, 0xC2, 0x55, 15);
        status(cuff, 3, 3, 215);
        pressure(t, cuff, R.id.down_img, 0xC2, 0xAA, 15);
        status(cuff, 3, 3, 200);
        // The pressure changes leave no dialog showing before the end packet AD FA.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        cuff.send(0xAA, 0xAD, 0xFA);
        waitFor(t::isFinishing);
        assertEquals("训练完成", ShadowToast.getTextOfLatestToast());
        JsonObject r = MeasureTest.records(2).get(0).getAsJsonObject();
        assertEquals("2 3 200 5 4 6 LDXK-TR200 [120,180]", r.get("train_mode") + " " + r.get("arm_mode") + " " + r.get("air_pressure")
                + " " + r.get("aerated_time") + " " + r.get("relax_time") + " " + r.get("frequency") + " "
                + r.get("device_model").getAsString() + " " + r.get("record_value").getAsString());
    }

    /** C1 mode/arm/pressure bytes for every mode (双臂循环训练 = 3), status decoding of states and arms. */
    @Test
    public void commandBytesAndStatusDecoding() throws Exception {
        signedIn();
        MeasureTest.grant();
        CuffPlayer cuff = new CuffPlayer("LDXK-TR200");
        SpHelper.saveDeviceList("[{\"name\":\"LDXK-TR200\",\"mac\":\"" + cuff.device.getAddress() + "\"}]");
        NewTrainActivity t = start(NewTrainActivity.class);
        cuff.accept();
        // For each mode tab i, arm tab i % 3 goes out as i % 3 + 1. The seek bars not set here
        // send 3, 3 and 3.
        int[] pressures = {60, 128, 180, 255};
        for (int i = 0; i < 4; i++) {
            settings(t, i, i % 3, pressures[i]);
            // The cuff never answers C1, so every start fails. Clearing the toasts first makes
            // waitForToast wait for this round's message.
            ShadowToast.reset();
            click(t, R.id.start_train_btn);
            waitForToast("启动设备失败,请重试");
            assertArrayEquals(new int[]{0xC1, i + 1, i % 3 + 1, pressures[i], 3, 3, 3}, cuff.written());
        }
        String[] states = {"空闲", "", "(压力校零)", "加压(充气)", "加压(气泵停止)", "放松", "左臂", "右臂"};
        String[] arms = {"单臂模式", "双臂模式", "交替模式"};
        for (int s = 0; s < states.length; s++) {
            // State 1 is skipped; its expected text is empty.
            if (s == 1) continue;
            // Arm byte n decodes to arms[n - 1]; for example, s = 4 sends byte 2 and shows the
            // second arm text.
            status(cuff, s, s % 3 + 1, 100 + s);
            assertEquals(states[s] + " " + arms[s % 3] + " " + (100 + s), text(t, R.id.status_tv) + " " + text(t, R.id.head_mode_tv)
                    + " " + text(t, R.id.set_pressure_tv));
        }
    }

    /** An end packet while samples keep coming uploads nothing; abort (AD F2) uploads and tells; stop (CF) fails on CF 02, uploads on CF 01. */
    @Test
    public void abortAndStopUpload() throws Exception {
        signedIn();
        CuffPlayer cuff = new CuffPlayer("LDXK-TR200");
        NewTrainActivity t = connected(cuff);
        click(t, R.id.start_train_btn);
        status(cuff, 3, 1, 180);
        cuff.send(0xAA, 0xAD, 0xF2);
        // A wave packet with 21 two-byte samples, each 0x0064 = 100, after the four-byte header.
        // The same 21 values come back later in the stop upload.
        int[] wave = new int[4 + 42];
        wave[0] = 0xAA;
        wave[1] = 0xAB;
        for (int i = 4; i < wave.length; i += 2) wave[i + 1] = 100;
        cuff.send(wave);
        Object presenter = HistoryTest.field(t, "presenter");
        // Reads the presenter's private flag and waits until it is cleared, which shows the first
        // abort has been dropped because samples kept coming.
        waitFor(() -> !(Boolean) HistoryTest.field(presenter, "mErrorDisposableFlag"));
        assertText(t, R.id.status_tv, "加压(充气)");
        assertEquals(0, MeasureTest.records(2).size());
        cuff.send(0xAA, 0xAD, 0xF2);
        waitFor(() -> MeasureTest.records(2).size() == 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("训练中止", ((TextView) notice.findViewById(R.id.content_tv)).getText().toString());
        notice.findViewById(R.id.right_tv).performClick();

        click(t, R.id.stop_btn);
        assertArrayEquals(new int[]{0xCF}, cuff.written());
        // CF 02 answers the stop with a failure toast; the CF 01 reply below makes the stop upload
        // a record instead.
        cuff.reply(0xCF, 2);
        CuffPlayer.idle(100);
        assertEquals("训练停止失败", ShadowToast.getTextOfLatestToast());
        click(t, R.id.stop_btn);
        cuff.reply(0xCF, 1);
        CuffPlayer.idle(100);
        waitFor(() -> MeasureTest.records(2).size() == 2);
        // The extra wait checks that the stop uploads only once and leaves the screen open.
        Thread.sleep(300);
        assertEquals(2, MeasureTest.records(2).size());
        assertFalse(t.isFinishing());
        assertEquals(21, MeasureTest.records(2).get(0).getAsJsonObject().get("record_value").getAsString().split(",").length);
    }

    /** Leaving while a pressure change is still being resent: the resends end with the screen and nothing calls it afterwards. */
    @Test
    public void leavingStopsPressureResends() throws Exception {
        signedIn();
        MeasureTest.grant();
        CuffPlayer cuff = new CuffPlayer("LDXK-TR200");
        ActivityController<NewTrainActivity> ctl = Robolectric.buildActivity(NewTrainActivity.class).setup();
        NewTrainActivity t = ctl.get();
        EventBus.getDefault().post(new DevicesRefreshBean(new BleDevice(cuff.device, null)));
        cuff.accept();
        click(t, R.id.start_train_btn);
        status(cuff, 3, 3, 200);
        click(t, R.id.up_img);
        // A three-byte C2 command has been written, so the pressure change is being resent when
        // the screen is destroyed.
        waitFor(() -> cuff.written().length == 3);
        List<Throwable> errors = new ArrayList<>();
        // Collects any RxJava error that is not handled, so errors raised after destroy fail the
        // assertion below instead of being lost.
        RxJavaPlugins.setErrorHandler(errors::add);
        ctl.pause().stop().destroy();
        // For about five seconds, the loop keeps running pending main-looper work so that any
        // resend still scheduled would fire.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) CuffPlayer.idle(0);
        assertEquals(new ArrayList<Throwable>(), errors);
    }
}
