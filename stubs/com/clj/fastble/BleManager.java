/**
 * Stand-in for FastBle's BleManager (not served), on android.bluetooth: a BluetoothLeScanner scan
 * filtered by the scan rule's names, one BluetoothGatt per device (mac), services discovered before a
 * connection counts as made, notifications switched on through the client configuration descriptor,
 * and characteristic writes and reads. Every callback is posted to the main thread.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BleManager INSTANCE = new BleManager();

    private Application context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private Scan scan;
    /** Touched only on the main thread. */
    private final Map<String, Link> links = new HashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static BleException error(int code, String text) {
        return new BleException(code, text);
    }

    public boolean isBlueEnable() {
        BluetoothAdapter a = adapter();
        return a != null && a.isEnabled();
    }

    public void enableBluetooth() {
        BluetoothAdapter a = adapter();
        if (a != null) {
            a.enable();
        }
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public void scan(BleScanCallback callback) {
        startScan(callback, null);
    }

    public void scanAndConnect(BleScanAndConnectCallback callback) {
        startScan(null, callback);
    }

    /** Stops a running scan without reporting it finished. */
    public void cancelScan() {
        if (scan != null) {
            scan.stop();
        }
    }

    private void startScan(final BleScanCallback listCallback, final BleScanAndConnectCallback connectCallback) {
        cancelScan();
        BluetoothLeScanner scanner = isBlueEnable() ? adapter().getBluetoothLeScanner() : null;
        final boolean started = scanner != null;
        post(new Runnable() {
            @Override
            public void run() {
                if (listCallback != null) {
                    listCallback.onScanStarted(started);
                } else {
                    connectCallback.onScanStarted(started);
                }
            }
        });
        if (started) {
            final Scan s = new Scan(scanner, scanRule, listCallback, connectCallback);
            scan = s;
            scanner.startScan(null, new ScanSettings.Builder().build(), s);
            if (scanRule.getScanTimeOut() > 0) {
                s.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        s.finish(null);
                    }
                }, scanRule.getScanTimeOut());
            }
        }
    }

    /** One scan; results are matched and reported on the main thread until it stops. */
    private class Scan extends ScanCallback {
        final Handler handler = new Handler(Looper.getMainLooper());
        final BluetoothLeScanner scanner;
        final BleScanRuleConfig rule;
        final BleScanCallback listCallback;
        final BleScanAndConnectCallback connectCallback;
        final List<BleDevice> found = new ArrayList<>();

        Scan(BluetoothLeScanner scanner, BleScanRuleConfig rule, BleScanCallback listCallback,
             BleScanAndConnectCallback connectCallback) {
            this.scanner = scanner;
            this.rule = rule;
            this.listCallback = listCallback;
            this.connectCallback = connectCallback;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            final BluetoothDevice device = result.getDevice();
            final String advertised = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFound(new BleDevice(device, advertised));
                }
            });
        }

        void onFound(BleDevice device) {
            if (scan != this || !matches(device.getName())) {
                return;
            }
            for (BleDevice known : found) {
                if (known.getMac().equals(device.getMac())) {
                    return;
                }
            }
            found.add(device);
            if (listCallback != null) {
                listCallback.onScanning(device);
            } else {
                connectCallback.onScanning(device);
                finish(device);
            }
        }

        boolean matches(String name) {
            String[] names = rule.getDeviceNames();
            if (names == null || names.length == 0) {
                return true;
            }
            for (String wanted : names) {
                if (name != null && wanted != null && (rule.isFuzzy() ? name.contains(wanted) : name.equals(wanted))) {
                    return true;
                }
            }
            return false;
        }

        void stop() {
            handler.removeCallbacksAndMessages(null);
            if (scan == this) {
                scan = null;
                BluetoothAdapter a = adapter();
                if (a != null && a.isEnabled()) {
                    scanner.stopScan(this);
                }
            }
        }

        /** Ends the scan: the list of devices found, or the match (null after a time-out) which is then connected. */
        void finish(BleDevice match) {
            if (scan != this) {
                return;
            }
            stop();
            if (listCallback != null) {
                listCallback.onScanFinished(found);
            } else {
                connectCallback.onScanFinished(match);
                if (match != null) {
                    connect(match, connectCallback);
                }
            }
        }
    }

    /**
     * This stub has no connect time-out and no limit on the number of connected devices, both of
     * which FastBle applies by default.
     */
    public void connect(final BleDevice bleDevice, final BleGattCallback callback) {
        callback.onStartConnect();
        if (!isBlueEnable()) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectFail(bleDevice, error(BleException.ERROR_CODE_OTHER, "Bluetooth not enabled"));
                }
            });
            return;
        }
        Link old = links.remove(bleDevice.getMac());
        if (old != null) {
            old.gatt.close();
        }
        Link link = new Link(bleDevice, callback);
        links.put(bleDevice.getMac(), link);
        link.gatt = bleDevice.getDevice().connectGatt(context, false, link);
        if (link.gatt == null) {
            links.remove(bleDevice.getMac());
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectFail(bleDevice, error(BleException.ERROR_CODE_OTHER, "connectGatt failed"));
                }
            });
        }
    }

    /** The device's connection once its services are discovered, else null. */
    private Link connected(BleDevice bleDevice) {
        Link link = links.get(bleDevice.getMac());
        return link != null && link.connected ? link : null;
    }

    private static BluetoothGattCharacteristic characteristic(Link link, String serviceUuid, String characteristicUuid) {
        if (link == null) {
            return null;
        }
        BluetoothGattService service = link.gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String characteristicUuid, final BleNotifyCallback callback) {
        Link link = connected(bleDevice);
        BluetoothGattCharacteristic c = characteristic(link, serviceUuid, characteristicUuid);
        if (c == null || !link.gatt.setCharacteristicNotification(c, true)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onNotifyFailure(error(BleException.ERROR_CODE_OTHER, "characteristic cannot notify"));
                }
            });
            return;
        }
        link.notifies.put(c.getUuid(), callback);
        BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            // Nothing to switch on at the device: the local registration is all there is.
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onNotifySuccess();
                }
            });
            return;
        }
        link.notifyStarts.put(c.getUuid(), callback);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!link.gatt.writeDescriptor(descriptor)) {
            link.notifyStarts.remove(c.getUuid());
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onNotifyFailure(error(BleException.ERROR_CODE_GATT, "descriptor write failed"));
                }
            });
        }
    }

    public void stopNotify(BleDevice bleDevice, String serviceUuid, String characteristicUuid) {
        Link link = connected(bleDevice);
        BluetoothGattCharacteristic c = characteristic(link, serviceUuid, characteristicUuid);
        if (c == null) {
            return;
        }
        link.notifies.remove(c.getUuid());
        link.gatt.setCharacteristicNotification(c, false);
        BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            link.gatt.writeDescriptor(descriptor);
        }
    }

    public void write(BleDevice bleDevice, String serviceUuid, String characteristicUuid, byte[] data,
                      final BleWriteCallback callback) {
        Link link = connected(bleDevice);
        BluetoothGattCharacteristic c = characteristic(link, serviceUuid, characteristicUuid);
        if (c != null) {
            link.writes.put(c.getUuid(), callback);
            // The whole array goes out in one write, and success is reported once as
            // onWriteSuccess(1, 1, data). FastBle by default splits data into 20-byte packets and
            // reports each with its number and the total.
            c.setValue(data);
            if (link.gatt.writeCharacteristic(c)) {
                return;
            }
            link.writes.remove(c.getUuid());
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onWriteFailure(error(BleException.ERROR_CODE_GATT, "write failed"));
            }
        });
    }

    public void read(BleDevice bleDevice, String serviceUuid, String characteristicUuid, final BleReadCallback callback) {
        Link link = connected(bleDevice);
        BluetoothGattCharacteristic c = characteristic(link, serviceUuid, characteristicUuid);
        if (c != null) {
            link.reads.put(c.getUuid(), callback);
            if (link.gatt.readCharacteristic(c)) {
                return;
            }
            link.reads.remove(c.getUuid());
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onReadFailure(error(BleException.ERROR_CODE_GATT, "read failed"));
            }
        });
    }

    /** Reported through onDisConnected with isActiveDisConnected true. */
    public void disconnect(BleDevice bleDevice) {
        Link link = links.get(bleDevice.getMac());
        if (link != null) {
            link.active = true;
            link.gatt.disconnect();
        }
    }

    /** Stops the scan and closes every connection, without further callbacks. */
    public void destroy() {
        cancelScan();
        for (Link link : links.values()) {
            link.gatt.disconnect();
            link.gatt.close();
        }
        links.clear();
    }

    /** One device's BluetoothGatt and the callbacks waiting on it; its events are handled on the main thread. */
    private class Link extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        BluetoothGatt gatt;
        boolean connected;
        boolean active;
        final Map<UUID, BleNotifyCallback> notifies = new HashMap<>();
        final Map<UUID, BleNotifyCallback> notifyStarts = new HashMap<>();
        final Map<UUID, BleWriteCallback> writes = new HashMap<>();
        final Map<UUID, BleReadCallback> reads = new HashMap<>();

        Link(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        /** Runs r on the main thread while this is still the device's live connection. */
        void onMain(final Runnable r) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (links.get(device.getMac()) == Link.this) {
                        r.run();
                    }
                }
            });
        }

        void end(int status) {
            links.remove(device.getMac());
            gatt.close();
            if (connected) {
                callback.onDisConnected(active, device, gatt, status);
            } else {
                callback.onConnectFail(device, error(BleException.ERROR_CODE_GATT, "connection failed, status " + status));
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, final int status, final int newState) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        if (!connected && !gatt.discoverServices()) {
                            end(status);
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        end(status);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, final int status) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (connected) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        connected = true;
                        callback.onConnectSuccess(device, gatt, status);
                    } else {
                        gatt.disconnect();
                        end(status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            onCharacteristicChanged(g, c, c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            final UUID uuid = c.getUuid();
            final byte[] data = value.clone();
            onMain(new Runnable() {
                @Override
                public void run() {
                    BleNotifyCallback cb = notifies.get(uuid);
                    if (cb != null) {
                        cb.onCharacteristicChanged(data);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, final int status) {
            final UUID uuid = d.getCharacteristic().getUuid();
            onMain(new Runnable() {
                @Override
                public void run() {
                    BleNotifyCallback cb = notifyStarts.remove(uuid);
                    if (cb == null) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        cb.onNotifySuccess();
                    } else {
                        notifies.remove(uuid);
                        cb.onNotifyFailure(error(BleException.ERROR_CODE_GATT, "descriptor write status " + status));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, final int status) {
            final UUID uuid = c.getUuid();
            final byte[] data = c.getValue();
            onMain(new Runnable() {
                @Override
                public void run() {
                    BleWriteCallback cb = writes.remove(uuid);
                    if (cb == null) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        cb.onWriteSuccess(1, 1, data);
                    } else {
                        cb.onWriteFailure(error(BleException.ERROR_CODE_GATT, "write status " + status));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            onCharacteristicRead(g, c, c.getValue(), status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, final int status) {
            final UUID uuid = c.getUuid();
            final byte[] data = value == null ? new byte[0] : value.clone();
            onMain(new Runnable() {
                @Override
                public void run() {
                    BleReadCallback cb = reads.remove(uuid);
                    if (cb == null) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        cb.onReadSuccess(data);
                    } else {
                        cb.onReadFailure(error(BleException.ERROR_CODE_GATT, "read status " + status));
                    }
                }
            });
        }
    }
}
