/*
 * Runs the older training screen against a CuffPlayer. Frames written by the screen are read back
 * with written(), and frames sent with send() arrive as if from the cuff. The steps must run in
 * order: reconnect, set up, start, status and waveform, up, stop, upload. The final AD frame shows
 * an error, and afterwards the screen no longer reacts to status frames.
 */
package com.example.liudaoxinkang;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.liudaoxinkang.utils.SpHelper;
import com.example.liudaoxinkang.view.activity.TrainActivity;
import com.example.liudaoxinkang.view.fragment.TrainStartFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 12: the older training screen (TrainActivity, TrainSettingFragment, TrainStartFragment) on the same cuff and upload. */
public class TrainTest extends RecordsBase {

    /** Saved cuff reconnects, settings start it (C1), the start fragment shows status and waveform, up (C2), stop (CF 01) uploads; AD stops listening. */
    @Test
    public void olderTrainingScreenRunsAndUploads() throws Exception {
        signedIn();
        MeasureTest.grant();
        CuffPlayer cuff = new CuffPlayer("LDXK-TR200");
        // Storing the cuff's address as a saved device lets the screen reconnect without scanning.
        SpHelper.saveDeviceList("[{\"name\":\"LDXK-TR200\",\"mac\":\"" + cuff.device.getAddress() + "\"}]");
        TrainActivity t = start(TrainActivity.class);
        cuff.accept();
        assertText(t, R.id.tv_device_status, "已连接");
        ((ViewGroup) t.findViewById(R.id.train_mode_tab)).getChildAt(2).performClick();
        ((ViewGroup) t.findViewById(R.id.head_mode_tab)).getChildAt(1).performClick();
        int[] ids = {R.id.pressure_seek, R.id.inflation_time_seek, R.id.relax_time_seek, R.id.repetitions_seek};
        int[] values = {150, 2, 7, 9};
        for (int i = 0; i < 4; i++) ((SeekBar) t.findViewById(ids[i])).setProgress(values[i]);
        click(t, R.id.start_train_btn);
        // The start command is 0xC1, then the two modes, then the four seek values in order.
        assertArrayEquals(new int[]{0xC1, 3, 2, 150, 2, 7, 9}, cuff.written());
        // The 300 ms idle lets the screen switch to the start fragment.
        CuffPlayer.idle(300);
        assertTrue(t.currentFrag instanceof TrainStartFragment);

        // The last two byte pairs, 0x003C and 0x012C, are read big-endian as 60 and 300 seconds,
        // shown as 01:00 and 05:00.
        cuff.send(0xAA, 0xB9, 5, 0, 2, 150, 0, 0, 0, 90, 0x00, 0x3C, 0x01, 0x2C);
        assertEquals("放松 双臂模式 150 90 01:00 05:00", text(t, R.id.status_tv) + " " + text(t, R.id.head_mode_tv) + " "
                + text(t, R.id.set_pressure_tv) + " " + text(t, R.id.current_pressure_tv) + " " + text(t, R.id.end_time_tv)
                + " " + text(t, R.id.total_end_time_tv));
        // Of the pairs 0x0064 (100), 0x01C3 (451) and 0x008C (140), only 100 and 140 are plotted.
        cuff.send(0xAA, 0xAB, 0, 0, 0x00, 0x64, 0x01, 0xC3, 0x00, 0x8C);
        assertEquals(Arrays.asList(100f, 140f), ys(t.findViewById(R.id.line_chat), 0));
        click(t, R.id.up_img);
        assertArrayEquals(new int[]{0xC2, 0x55, 5}, cuff.written());

        click(t, R.id.stop_btn);
        assertArrayEquals(new int[]{0xCF}, cuff.written());
        // The stop is acknowledged with 0xCF and 1, which triggers the upload of a type 2 record.
        cuff.reply(0xCF, 1);
        CuffPlayer.idle(100);
        waitFor(() -> MeasureTest.records(2).size() == 1);
        assertText(t, R.id.status_tv, "训练停止");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.content_tv) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("训练中止", ((TextView) notice.findViewById(R.id.content_tv)).getText().toString());
        JsonObject r = MeasureTest.records(2).get(0).getAsJsonObject();
        // The uploaded record repeats the settings from the start command and the plotted values.
        assertEquals("3 2 150 2 7 9 LDXK-TR200 [100,140]", r.get("train_mode") + " " + r.get("arm_mode") + " " + r.get("air_pressure")
                + " " + r.get("aerated_time") + " " + r.get("relax_time") + " " + r.get("frequency") + " "
                + r.get("device_model").getAsString() + " " + r.get("record_value").getAsString());

        cuff.send(0xAA, 0xAD, 1);
        assertEquals("测量出错,请重试!", ShadowToast.getTextOfLatestToast());
        // This status frame arrives after the AD frame, and it must not change the shown status.
        cuff.send(0xAA, 0xB9, 3, 0, 1, 160, 0, 0, 0, 90, 0, 0, 0, 0);
        assertText(t, R.id.status_tv, "训练停止");
    }
}
