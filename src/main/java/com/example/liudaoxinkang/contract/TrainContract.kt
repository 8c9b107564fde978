/*
 * Defines the MVP roles for the training screen. The model and presenter declare nothing beyond
 * their base interfaces. The view receives device status, name, icon and dialog text, plus the
 * details of a started BLE device.
 */
package com.example.liudaoxinkang.contract

import com.clj.fastble.data.BleDevice
import com.example.liudaoxinkang.interfaces.IBaseModel
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.interfaces.IBaseView

/**
 *
 *  MVP模式下训练界面的接口
 */
interface TrainContract {

    interface Model : IBaseModel

    interface View : IBaseView {

        fun setDeviceStatus(status: String)

        /**
         * Hands over the FastBle device together with the service UUID, characteristic UUID and
         * write characteristic strings, which are needed later to address the device.
         */
        fun startDeviceSucceed(
            mBleDevice: BleDevice,
            uuidService: String,
            uuidChara: String,
            writeChara: String
        )

        fun setDeviceName(name: String)

        fun showContentDialog(content:String)
        /**
         * Takes an Int resource id for the status image.
         */
        fun setStatusImg(res: Int)


    }

    interface Presenter : IBasePresenter
}
