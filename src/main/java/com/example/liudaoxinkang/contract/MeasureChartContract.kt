/*
 * Defines the MVP roles for the measurement chart page. The presenter asks for gage info by id
 * alone, while the model call also needs a relative token and returns an InformDetailBean. A
 * family of text setters on the view lets the presenter write every label on the page.
 */
package com.example.liudaoxinkang.contract

import android.content.Context
import com.example.liudaoxinkang.bean.InformDetailBean
import com.example.liudaoxinkang.interfaces.IBaseModel
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.interfaces.IBaseView
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.github.mikephil.charting.charts.LineChart
import com.kingja.loadsir.callback.Callback

interface MeasureChartContract {


    interface Model : IBaseModel {

        /**
         * Returns the same InformDetailBean type used for notification details.
         */
        fun gageInfo(relativeToken: String, id: String, observer: Observer<InformDetailBean>)

    }

    interface View : IBaseView {

        fun gageInfoBean(infoBean: InformDetailBean)

        /**
         * Given as a getter function rather than a property, unlike the chart properties in other
         * view contracts.
         */
        fun getLineChart(): LineChart

        fun getContext(): Context


        /**
         * Takes a LoadSir Callback class to switch page state.
         */
        fun showCallback(callback: Class<out Callback>)

        /**
         * These setters each take a ready-made string, so all formatting of titles, info and heart
         * numbers stays outside the view.
         */
        fun setChartYText(text: String)
        fun setChartTitle(text: String)
        fun setAllTitle(text: String)
        fun setInfoTitle(text: String)
        fun setInfo(text: String)
        fun setUpshotInfo(text: String)
        fun setHeartNum(text: String)
        fun setChartInfo(text: String)
    }

    interface Presenter : IBasePresenter {

        /**
         * No token parameter, so the relative token for the model call has to come from somewhere
         * other than this argument.
         */
        fun gageInfo(id: String)

    }
}
