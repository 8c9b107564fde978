/*
 * Event wrapping one fastble BleDevice. The device is set only in the constructor and has no
 * setter.
 */
package com.example.liudaoxinkang.event;

import com.clj.fastble.data.BleDevice;

/**
 * 设备选择页选中设备后发送，携带选中的蓝牙设备
 */
public class DevicesRefreshBean {
    private BleDevice bleDevice;

    public DevicesRefreshBean(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }
}
