/*
 * Defines the MVP roles for the history report list. The presenter's report call takes only a
 * loading flag, while the view exposes type, start, month and time-range getters and the model
 * expects a string map. The model's result is a list of ReportBean handed back to the view. The
 * view also switches page states and ends refreshing.
 */
package com.example.liudaoxinkang.contract

import com.example.liudaoxinkang.bean.ReportBean
import com.example.liudaoxinkang.interfaces.IBaseModel
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.interfaces.IBaseView
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.kingja.loadsir.callback.Callback

/**
 *
 *  MVP模式下历史报表的接口
 */
interface HistoryReportContract {

    interface Model : IBaseModel {

        fun report(params: Map<String, String>, observer: Observer<ArrayList<ReportBean>>)

    }

    interface View : IBaseView {

        fun type(): Int

        fun start(): Int

        fun month(): String

        fun startTime(): String

        fun endTime(): String

        fun report(beans: ArrayList<ReportBean>)

        /**
         * Takes a LoadSir Callback class, so the presenter can swap the page between registered
         * states such as loading, empty or error.
         */
        fun showCallback(callback: Class<out Callback>)

        fun finishRefresh()
    }

    interface Presenter : IBasePresenter {

        /**
         * isShowLoading lets a caller ask for the visible loading state or skip it when a refresh
         * is already shown.
         */
        fun report(isShowLoading: Boolean)

    }
}
