/*
 * Defines the MVP roles for BLE measurement. The presenter scans for and connects to FastBle
 * devices. The view reports device status, name, icon and control visibility through setters. The
 * model sends results as a string map and gets a String back.
 */
package com.example.liudaoxinkang.contract

import android.content.Context
import com.clj.fastble.data.BleDevice
import com.example.liudaoxinkang.interfaces.IBaseModel
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.interfaces.IBaseView
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.github.mikephil.charting.charts.LineChart

/**
 *
 *  configure配置作测量
 *
 */
interface MeasureContract {

    interface Model : IBaseModel {

        /**
         * Upload parameters are a string map and the response is a raw String.
         */
        fun refer(params: Map<String, String>, observer: Observer<String>)

    }

    interface View : IBaseView {

        fun getLineChart(): LineChart

        fun getContext(): Context

        /**
         * Takes an Int resource id, so the status image is chosen by the presenter.
         */
        fun setIvResource(res: Int)

        fun setDeviceStatusTv(state: String)

        fun setDeviceNameTv(deviceName: String)

        fun setVisibility(ifEnable: Boolean)

        /**
         * Lets the presenter read back which device name the view currently holds.
         */
        fun getConnectDeviceName(): String

        fun showLoadingContent(content: String)

    }

    interface Presenter : IBasePresenter {


        /**
         * Uses FastBle's BleDevice, so a device obtained from a scan can be passed in directly.
         */
        fun connect(bleDevice: BleDevice)

        fun scanAndRule()

    }
}
