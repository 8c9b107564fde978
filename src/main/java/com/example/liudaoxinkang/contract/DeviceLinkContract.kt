/*
 * Declares the three MVP roles for the device selection page. Presenter.getDevice takes no
 * arguments and returns nothing, so results come back through the model's Observer and reach the
 * page through the view's getDevice and showCallback rather than a return value.
 */
package com.example.liudaoxinkang.contract

import com.example.liudaoxinkang.bean.DeviceNameBean
import com.example.liudaoxinkang.interfaces.IBaseModel
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.interfaces.IBaseView
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.kingja.loadsir.callback.Callback

/**
 *
 *  MVP模式下设备选择页面的接口
 */
interface DeviceLinkContract {

    interface Model : IBaseModel {

        /**
         * The device models the server knows, used to filter the Bluetooth scan.
         */
        fun getDevice(observer: Observer<List<DeviceNameBean>>)
    }

    interface View : IBaseView {

        /**
         * The list is nullable, so implementations must handle a missing list as well as an empty
         * one.
         */
        fun getDevice(list: List<DeviceNameBean>?)

        fun showCallback(callback: Class<out Callback>)
    }

    interface Presenter : IBasePresenter {

        fun getDevice()
    }
}
