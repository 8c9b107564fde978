/*
 * Defines the MVP roles for the report page. The presenter asks for line data by type, and the
 * model also needs a relative token and returns a LineBean. The view exposes its chart and Context
 * and switches LoadSir page states.
 */
package com.example.liudaoxinkang.contract

import android.content.Context
import com.example.liudaoxinkang.bean.LineBean
import com.example.liudaoxinkang.interfaces.IBaseModel
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.interfaces.IBaseView
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.github.mikephil.charting.charts.LineChart
import com.kingja.loadsir.callback.Callback

/**
 *
 *  MVP模式报告页面的接口
 */
interface ReportContract {

    interface Model : IBaseModel {

        /**
         * type selects the data set, and relativeToken identifies whose data is fetched.
         */
        fun getData(relativeToken: String, type: Int, observer: Observer<LineBean>)

    }

    interface View : IBaseView {

        val lineChart: LineChart

        val context: Context

        fun lineData(lineBean: LineBean)

        fun showCallback(callback: Class<out Callback>)
    }

    interface Presenter : IBasePresenter {

        /**
         * Only type is passed, so the relative token must be supplied by the presenter itself.
         */
        fun getData(type: Int)

    }
}
