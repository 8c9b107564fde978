/*
 * Drives MeasureActivity with a CuffPlayer and checks what reaches the screen and the server. Each
 * test signs in, grants location permissions and links the cuff, either by picking it in
 * DeviceLinkActivity or from a saved device list. It then feeds packets with send and reads back
 * the bytes the app wrote with written. Uploaded records are read back through records and data,
 * and waitFor polls until each upload has landed.
 */
package com.example.liudaoxinkang;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.liudaoxinkang.utils.SpHelper;
import com.example.liudaoxinkang.view.activity.DeviceLinkActivity;
import com.example.liudaoxinkang.view.activity.MeasureActivity;
import com.example.liudaoxinkang.view.activity.MeasureDetailActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: measuring with the cuff (MeasureActivity, MeasurePresenter), and the presenter's packet rules. */
public class MeasureTest extends RecordsBase {

    /**
     * Grants both location permissions to the application; NewTrainTest reuses it before its
     * screens link a cuff.
     */
    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Lists up to 50 of the signed-in user's records of one type. Here type 1 holds measurements
     * and type 2 holds training sessions.
     */
    static JsonArray records(int type) throws Exception {
        Map<String, String> m = new HashMap<>();
        m.put("token", token());
        m.put("type", "" + type);
        m.put("count", "50");
        return answer("mobile/inform_list", m).getAsJsonArray("data");
    }

    /** Bluetooth switched on, cuff picked in DeviceLinkActivity, packets drive chart and result, upload opens the detail of the new record. */
    @Test
    public void measuresWithPickedCuffAndUploads() throws Exception {
        signedIn();
        grant();
        CuffPlayer cuff = new CuffPlayer("LDXK-BP100");
        // Bluetooth is off before the screen opens, so the check right after shows that opening
        // MeasureActivity switched the adapter back on.
        BluetoothAdapter.getDefaultAdapter().disable();
        MeasureActivity m = start(MeasureActivity.class);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        click(m, R.id.rl_device);
        DeviceLinkActivity link = start(DeviceLinkActivity.class, nextStarted(m));
        RecyclerView list = link.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Measuring and laying out the RecyclerView by hand makes it create child views; without
        // this, getChildAt(0) has nothing to click.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        cuff.accept();
        assertText(m, R.id.tv_device_name, "LDXK-BP100");
        assertText(m, R.id.tv_device_status, "已连接");
        // The saved device list is JSON, so the picked name appears in it with its quotes.
        assertTrue(SpHelper.getDeviceList().contains("\"LDXK-BP100\""));

        click(m, R.id.btn_start_measure);
        // Tapping start writes C0 00, and the cuff's AE packet below is what swaps the start
        // button for the chart.
        waitFor(() -> Arrays.equals(new int[]{0xC0, 0}, cuff.written()));
        cuff.send(0xAA, 0xAE);
        LineChart chart = m.findViewById(R.id.chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.btn_start_measure).getVisibility());
        // Each value is two big-endian bytes: 0x01,0x2C gives 300 and 0x00,0x96 gives 150, the two
        // chart points.
        cuff.send(0xAA, 0xAB, 0, 0, 0x01, 0x2C, 0x00, 0x96, 7);
        assertEquals(Arrays.asList(300f, 150f), ys(chart, 0));
        // This result packet carries 0x8C = 140, 0x5A = 90 and 0x48 = 72, which come back as high
        // pressure, low pressure and heart rate.
        cuff.send(0xAA, 0xAC, 0, 0, 0x8C, 0, 0x5A, 0, 0, 0, 0x48, 0, 0, 0x04);
        cuff.send(0xAA, 0xBA, 3, 0, 0, 34, 35);
        // One BA packet alone does not end the measurement; only the second one below finishes the
        // screen and uploads.
        assertFalse(m.isFinishing());
        cuff.send(0xAA, 0xBA, 3, 0, 0, 36, 37);
        waitFor(m::isFinishing);
        Intent detail = nextStarted(m);
        assertEquals(MeasureDetailActivity.class.getName(), detail.getComponent().getClassName());
        JsonObject r = data("mobile/inform_info", detail.getStringExtra("id"), 1);
        assertEquals("140 90 72 LDXK-BP100 不规则脉搏 [300,150] [796,820,843]", r.get("high_pressure").getAsInt() + " "
                + r.get("low_pressure").getAsInt() + " " + r.get("heart_rate").getAsInt() + " " + r.get("device_model").getAsString()
                + " " + r.get("heart_rhythm").getAsString() + " " + r.get("valueList") + " " + r.get("pulseList"));
    }

    /** Saved cuff reconnects; stop codes 1/2/3 upload an aberrant record and keep the screen, F0/F1 and idle stops upload nothing; a missing result is read from the cuff. */
    @Test
    public void stopCodesAndResultRead() throws Exception {
        // Unlike the first test, the cuff here comes from the saved device list, so the screen
        // reconnects without DeviceLinkActivity.
        signedIn();
        grant();
        CuffPlayer cuff = new CuffPlayer("LDXK-BP100");
        SpHelper.saveDeviceList("[{\"name\":\"LDXK-BP100\",\"mac\":\"" + cuff.device.getAddress() + "\"}]");
        MeasureActivity m = start(MeasureActivity.class);
        cuff.accept();
        assertText(m, R.id.tv_device_status, "已连接");
        String[] texts = {"心跳检测错误,请重试", "测量出错,请重试", "测量数据异常,请重试", "设备电量不足,已停止", "测量停止"};
        int[] codes = {1, 2, 3, 0xF0, 0xF1};
        for (int i = 0; i < codes.length; i++) {
            cuff.send(0xAA, 0xAE);
            cuff.send(0xAA, 0xAD, codes[i]);
            assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
            // Codes 1, 2 and 3 each upload one aberrant record, while F0 and F1 upload none, so
            // the expected count rises to 3 and stays there.
            int n = Math.min(i + 1, 3);
            waitFor(() -> records(1).size() == n);
            assertEquals(View.VISIBLE, m.findViewById(R.id.btn_start_measure).getVisibility());
            assertFalse(m.isFinishing());
        }
        // This stop code arrives without an AE packet first, so the measurement is idle. The
        // message still shows, but nothing is uploaded, which the count of 4 below confirms.
        cuff.send(0xAA, 0xAD, 1);
        assertEquals(texts[0], ShadowToast.getTextOfLatestToast());
        assertTrue(records(1).get(0).getAsJsonObject().get("upshot").getAsString().endsWith("(异常数据)"));

        cuff.send(0xAA, 0xAE);
        // This BA packet comes with no result packet, so the presenter asks the cuff with A0. The
        // reply is 0x78 = 120, 0x50 = 80 and 0x41 = 65.
        cuff.send(0xAA, 0xBA, 2, 0, 0, 40, 41);
        assertArrayEquals(new int[]{0xA0}, cuff.written());
        cuff.reply(0xAA, 0xAC, 0, 0, 0x78, 0, 0x50, 0, 0, 0, 0x41, 0, 0, 0x04);
        CuffPlayer.idle(200);
        waitFor(m::isFinishing);
        JsonObject r = data("mobile/inform_info", nextStarted(m).getStringExtra("id"), 1);
        assertEquals("120 80 65 不规则脉搏 [937,961]", r.get("high_pressure").getAsInt() + " " + r.get("low_pressure").getAsInt()
                + " " + r.get("heart_rate").getAsInt()
                + " " + r.get("heart_rhythm").getAsString() + " " + r.get("pulseList"));
        // Three aberrant records plus the one read back from the cuff make 4.
        assertEquals(4, records(1).size());
    }

    /** A device without the cuff's service connects but gets no notification: start is refused, leaving is safe. */
    @Test
    public void deviceWithoutCuffService() throws Exception {
        signedIn();
        grant();
        CuffPlayer other = new CuffPlayer("LDXK-BP100");
        SpHelper.saveDeviceList("[{\"name\":\"LDXK-BP100\",\"mac\":\"" + other.device.getAddress() + "\"}]");
        // The controller is kept so the test can run the screen through pause, stop and destroy at
        // the end.
        ActivityController<MeasureActivity> c = Robolectric.buildActivity(MeasureActivity.class).setup();
        // The cuff connects with service fff1 instead of the cuff's own, so the status reads
        // connected yet start is refused.
        other.accept("fff1");
        MeasureActivity m = c.get();
        assertText(m, R.id.tv_device_status, "已连接");
        click(m, R.id.btn_start_measure);
        assertEquals("设备未连接", ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();
    }
}
