/*
 * Defines the MVP roles for a training session in progress. The presenter changes pressure and
 * stops the device. The view exposes the chart, the TrainStatusBean, the set pressure and device
 * name, and takes text for timers, status, current pressure, head model and set pressure. The
 * model uploads training data as a HashMap and gets a String back.
 */
package com.example.liudaoxinkang.contract

import com.example.liudaoxinkang.event.TrainStatusBean
import com.example.liudaoxinkang.interfaces.IBaseModel
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.interfaces.IBaseView
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.github.mikephil.charting.charts.LineChart

interface TrainStartContact {

    interface Model : IBaseModel {

        /**
         * Requires a mutable java.util.HashMap of string parameters.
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
         * The set pressure is returned as a String and must be parsed before numeric use.
         */
        fun getPressure(): String

        fun getTrainBean(): TrainStatusBean

        fun getDeviceName(): String

        /**
         * Takes no message, so the error dialog's content is fixed by the view.
         */
        fun showErrorDialog()


    }

    interface Presenter : IBasePresenter {

        /**
         * The Boolean selects the direction of change, and nowPressure gives the current value to
         * change from.
         */
        fun changePressure(isLow: Boolean, nowPressure: Int)

        fun stopDevice()

    }
}
