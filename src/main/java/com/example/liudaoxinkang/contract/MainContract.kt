/*
 * Defines the MVP roles for the home screen: fetching line data by type and fetching version
 * information. The view hands out its line chart and Context, and the presenter has its own
 * chart-initialisation step.
 */
package com.example.liudaoxinkang.contract

import android.content.Context
import com.example.liudaoxinkang.bean.LineBean
import com.example.liudaoxinkang.bean.VersionBean
import com.example.liudaoxinkang.interfaces.IBaseModel
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.interfaces.IBaseView
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.github.mikephil.charting.charts.LineChart

/**
 *
 *  MVP模式下首页的接口
 */
interface MainContract {

    interface Model : IBaseModel {

        /**
         * The Int type selects which line data set is requested.
         */
        fun lineInfo(type: Int, observer: Observer<LineBean>)

        fun version(observer: Observer<VersionBean>)

    }

    interface View : IBaseView {

        fun lineInfo(bean: LineBean)

        fun version(versionBean: VersionBean)

        /**
         * Exposed so the presenter can configure and fill the chart without owning the view.
         */
        val lineChart: LineChart

        val context: Context

    }

    interface Presenter : IBasePresenter {

        fun lineInfo(type: Int)

        /**
         * Takes no arguments, so any chart setup must go through the view's lineChart and context.
         */
        fun initLineChart()

        /**
         * Result comes back to the view as a VersionBean through version().
         */
        fun getVersion()
    }
}
