/*
 * Plays a BLE blood-pressure cuff for the app through Robolectric's Bluetooth shadows. The
 * constructor registers a named remote device, puts it in the LE scanner's results and builds two
 * characteristics: fff4 notifies and carries the 2902 descriptor, and fff3 is written and read.
 * accept() must run before send(), because it picks up the app's GATT object, offers both
 * characteristics under one service and reports the connection. send() pushes notification bytes
 * into the app's GATT callback, reply() sets what the next fff3 read returns, and written() reads
 * back the app's last fff3 write.
 */
package com.example.liudaoxinkang;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/** The cuff, played with Robolectric's Bluetooth shadows: it advertises, takes the app's GATT link, sends packets, answers reads. */
final class CuffPlayer {
    /**
     * Counter shared by every player in the JVM, so each one gets a different last MAC byte; it
     * repeats after 256 players.
     */
    private static int macs;
    final BluetoothDevice device;
    final BluetoothGattCharacteristic notify, write;
    BluetoothGatt gatt;

    CuffPlayer(String name) {
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        a.enable();
        // The fifth byte comes from the clock and the sixth from the counter, so the third player
        // made ends in ":03".
        device = a.getRemoteDevice(String.format("C0:FF:EE:00:%02X:%02X", (System.nanoTime() / 256) % 256, ++macs % 256));
        shadowOf(device).setName(name);
        // RSSI -50 and no scan record, so the app takes the name from the shadow device set just
        // above.
        shadowOf(a.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        notify = new BluetoothGattCharacteristic(uuid("fff4"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        write = new BluetoothGattCharacteristic(uuid("fff3"), BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    /**
     * Turns a 16-bit short id into a full Bluetooth base UUID, for example "fff4" becomes
     * 0000fff4-0000-1000-8000-00805f9b34fb.
     */
    static UUID uuid(String s) {
        return UUID.fromString("0000" + s + "-0000-1000-8000-00805f9b34fb");
    }

    /** Takes the app's newest connection attempt, offers service fff0 and lets the app register its notification. */
    CuffPlayer accept() {
        return accept("fff0");
    }

    CuffPlayer accept(String service) {
        // Blocks until the app has called connectGatt on this device.
        AppTest.waitFor(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        List<BluetoothGatt> gs = shadowOf(device).getBluetoothGatts();
        // Takes the last GATT, so after a reconnect the player talks to the app's newest
        // connection.
        gatt = gs.get(gs.size() - 1);
        BluetoothGattService s = new BluetoothGattService(uuid(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(notify);
        s.addCharacteristic(write);
        shadowOf(gatt).addDiscoverableService(s);
        // Without this, the app's request to enable notifications on fff4 is refused.
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).notifyConnection(device.getAddress());
        // Gives the main looper 200 ms, so service discovery and the descriptor write run to
        // completion before the test continues.
        idle(200);
        return this;
    }

    /** The last command the app wrote to fff3 (descriptor writes aside), as unsigned values. */
    int[] written() {
        // App writes and reply() share one value on fff3, so after reply() this returns the reply
        // bytes, not the last command.
        byte[] b = write.getValue();
        if (b == null) return new int[0];
        int[] u = new int[b.length];
        for (int i = 0; i < b.length; i++) u[i] = b[i] & 0xff;
        return u;
    }

    void send(int... packet) {
        // Needs accept() first, because gatt stays null until then.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, bytes(packet));
        idle(0);
    }

    /** What the app's next read of fff3 gets. */
    void reply(int... answer) {
        write.setValue(bytes(answer));
    }

    static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        // The cast keeps only the low 8 bits: 0xA5 becomes the byte -91, and written() turns it
        // back into 165 with & 0xff.
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    static void idle(long ms) {
        // Moves the clock forward, then runs everything that is now due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
