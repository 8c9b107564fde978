/*
 * Plain holder for one saved device record: a display name, a MAC string and a flag for whether
 * the entry is shown in edit mode. Fields stay null or false until set.
 */
package com.example.liudaoxinkang.bean;

/**
 * 本地保存的已连接设备
 */
public class DeviceBean {
    private String name;
    private String mac;
    private boolean showEdit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean isShowEdit() {
        return showEdit;
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }
}
