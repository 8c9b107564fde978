/*
 * Tests choosing a cuff from the scan and managing saved cuffs. The scan test advertises three
 * CuffPlayers and expects only two in the list. It registers the test object on EventBus around a
 * single tap, so on() records the device that tap posts. names() forces a layout pass and reads
 * each row's name_tv, which lets the assertions compare plain strings.
 */
package com.example.liudaoxinkang;

import android.bluetooth.BluetoothAdapter;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.example.liudaoxinkang.event.DevicesRefreshBean;
import com.example.liudaoxinkang.net.ApiService.ResponseEntity;
import com.example.liudaoxinkang.utils.SpHelper;
import com.example.liudaoxinkang.view.activity.DeviceLinkActivity;
import com.example.liudaoxinkang.view.activity.DeviceManagerActivity;

import com.google.gson.Gson;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 9 and 10: picking a cuff (DeviceLinkActivity) and managing the saved ones (DeviceManagerActivity). */
public class DeviceScreensTest extends AppTest {
    /**
     * Filled by on() only while the test is registered, so it holds just the tap's event.
     */
    private final List<BleDevice> picked = new ArrayList<>();

    @Subscribe
    public void on(DevicesRefreshBean e) {
        picked.add(e.getBleDevice());
    }

    static List<String> names(RecyclerView r) {
        // RecyclerView creates its rows only during layout, so this forces one pass. Rows lying
        // beyond the 1000 px box are not read.
        r.measure(1000, 1000);
        r.layout(0, 0, 1000, 1000);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++) l.add(((TextView) r.getChildAt(i).findViewById(R.id.name_tv)).getText().toString());
        return l;
    }

    /** The scan lists only the models device_list names; a tap posts DevicesRefreshBean and closes. */
    @Test
    public void pickListsServedModelsOnly() throws Exception {
        signedIn();
        new CuffPlayer("LDXK-BP100");
        new CuffPlayer("OTHER-CUFF");
        CuffPlayer trainer = new CuffPlayer("LDXK-TR200");
        DeviceLinkActivity link = start(DeviceLinkActivity.class);
        RecyclerView r = link.findViewById(R.id.recycler);
        // Three devices advertise but only two rows are expected, because "OTHER-CUFF" is not
        // among the models device_list serves.
        waitFor(() -> r.getAdapter().getItemCount() == 2);
        // Lets the scan run on, so the count is checked again after it has settled.
        CuffPlayer.idle(1000);
        List<String> names = names(r);
        assertEquals(2, names.size());
        assertTrue(names.contains("LDXK-BP100") && names.contains("LDXK-TR200"));
        // Registering only around the click keeps other posts out of picked. The finally block
        // unregisters even if the click throws, so no subscriber is left for later tests.
        EventBus.getDefault().register(this);
        try {
            // names() reads children in order, so the index in names is also the child position.
            r.getChildAt(names.indexOf("LDXK-TR200")).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(link.isFinishing());
        assertEquals(trainer.device.getAddress(), picked.get(0).getMac());
    }

    /** A device_list success without data: no model is known, so nothing is listed. */
    @Test
    public void pickWithoutServedModelsListsNothing() throws Exception {
        signedIn();
        new CuffPlayer("LDXK-BP100");
        // A success code with no data field is set as the network answer before the screen starts.
        networkAnswers(Observable.just(new Gson().fromJson("{\"code\":1,\"message\":\"\"}", ResponseEntity.class)));
        DeviceLinkActivity link = start(DeviceLinkActivity.class);
        RecyclerView r = link.findViewById(R.id.recycler);
        // Waits until the list is shown rather than for a count, because the expected count is
        // zero.
        waitFor(r::isShown);
        CuffPlayer.idle(1000);
        assertEquals(0, r.getAdapter().getItemCount());
    }

    /** Bluetooth off: the scan cannot start and the screen says so. */
    @Test
    public void pickWithBluetoothOffAsksToSwitchOn() throws Exception {
        signedIn();
        // The adapter is off before the activity starts, so the scan fails at once.
        BluetoothAdapter.getDefaultAdapter().disable();
        start(DeviceLinkActivity.class);
        waitForToast("请打开蓝牙");
    }

    /** The saved devices are listed (no name: the mac), and a delete removes one from the list and from SpHelper. */
    @Test
    public void managerListsAndDeletesSavedDevices() {
        // The second entry has an empty name, and the row is expected to show its mac "02".
        SpHelper.saveDeviceList("[{\"name\":\"LDXK-BP100\",\"mac\":\"01\"},{\"name\":\"\",\"mac\":\"02\"}]");
        DeviceManagerActivity man = start(DeviceManagerActivity.class);
        RecyclerView r = man.findViewById(R.id.recycler);
        assertEquals("[LDXK-BP100, 02]", names(r).toString());
        r.getChildAt(0).findViewById(R.id.del_tv).performClick();
        assertEquals("[02]", names(r).toString());
        // The stored JSON gains "showEdit":false, so the remaining list is written back from its
        // beans rather than cut from the old string.
        assertEquals("[{\"name\":\"\",\"mac\":\"02\",\"showEdit\":false}]", SpHelper.getDeviceList());
    }
}
