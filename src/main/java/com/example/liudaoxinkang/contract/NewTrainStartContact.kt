/*
 * Defines the MVP roles for a running training session. The presenter adjusts pressure and stops
 * the device. The view exposes the chart, the training state bean, pressure values and device
 * name, and takes text for timers, status, pressure and head model. The model uploads training
 * data as a HashMap. The view can also close itself, show dialogs and toggle the start control.
 */
package com.example.liudaoxinkang.contract

import com.example.liudaoxinkang.event.TrainStatusBean
import com.example.liudaoxinkang.interfaces.IBaseModel
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.interfaces.IBaseView
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.github.mikephil.charting.charts.LineChart

interface NewTrainStartContact {

    interface Model : IBaseModel {

        /**
         * Takes a java.util.HashMap rather than a read-only Map, so callers must build a mutable
         * map.
         */
        fun referTrain(params: java.util.HashMap<String, String>, observer: Observer<String>)

    }

    interface View : IBaseView {

        fun getLineChart(): LineChart

        fun endTimeTv(text: String)

        fun statusTv(text: String)

        fun currentPressureTv(text: String)

        fun headModelTv(text: String)

        fun totalEndTimeTv(text: String)

        fun setPressureTv(text: String)

        /**
         * The current pressure is read as an Int while the set pressure from getPressure is a
         * String, so the two need converting before comparison.
         */
        fun getCurrentPressure(): Int

        fun getPressure(): String

        /**
         * Gives the presenter the TrainStatusBean that describes the session being run.
         */
        fun getTrainBean(): TrainStatusBean

        fun getDeviceName(): String

        fun showContentDialog(content: String)

        fun setDeviceName(deviceName: String)

        fun setStatusImg(res: Int)

        fun setDeviceStatus(status: String)

        /**
         * Lets the presenter close the screen, for example after the device stops.
         */
        fun finish()

        fun showNoticeDialog()

        fun setStartVisibility(isVis:Boolean)
    }

    interface Presenter : IBasePresenter {

        /**
         * The Boolean picks the direction of the change and nowPressure carries the starting
         * value, so the presenter need not read it back from the view.
         */
        fun changePressure(isLow: Boolean, nowPressure: Int)

        fun stopDevice()

    }
}
