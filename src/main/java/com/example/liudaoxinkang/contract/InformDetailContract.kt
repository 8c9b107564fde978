/*
 * Defines the MVP roles for one notification detail. The presenter passes relative token, id and
 * type to the model, which answers with an InformDetailBean for the view. The view exposes two
 * MPAndroidChart line charts and a Context, so chart setup can happen outside the view.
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

interface InformDetailContract {

    interface Model : IBaseModel {

        fun informDetail(relativeToken: String, id: String, type: Int, observer: Observer<InformDetailBean>)

    }

    interface View : IBaseView {

        fun informDetail(bean: InformDetailBean)

        /**
         * Receives a LoadSir Callback class to switch the visible page state.
         */
        fun showLoadCallback(callback: Class<out Callback>)

        /**
         * Two separate charts are exposed, so the detail data can be drawn as two independent line
         * plots.
         */
        val lineChart: LineChart
        val lineChartHeart: LineChart

        val context: Context
    }

    interface Presenter : IBasePresenter {

        fun informDetail(relativeToken: String, id: String, type: Int)

    }
}
