/** Stand-in for FastBle's BleDevice (not served): a found Bluetooth LE device with the name it advertised. */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BleDevice implements Parcelable {
    private final BluetoothDevice device;
    /** The name from the advertisement, used when the device has no cached name yet. */
    private final String scanName;

    public BleDevice(BluetoothDevice device, String scanName) {
        this.device = device;
        this.scanName = scanName;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        String name = device.getName();
        return name != null ? name : scanName;
    }

    public String getMac() {
        return device.getAddress();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeString(scanName);
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            BluetoothDevice device = in.readParcelable(BluetoothDevice.class.getClassLoader());
            return new BleDevice(device, in.readString());
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
