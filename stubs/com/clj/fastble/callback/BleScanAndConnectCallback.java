/** Stand-in for FastBle's BleScanAndConnectCallback (not served): a scan for the first matching device, then its connection. */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

public abstract class BleScanAndConnectCallback extends BleGattCallback {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    /** The matching device, or null when the time-out passed without one. */
    public abstract void onScanFinished(BleDevice scanResult);
}
