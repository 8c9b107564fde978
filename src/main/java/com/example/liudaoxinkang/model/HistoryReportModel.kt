/*
 * Fetches a list of report entries from the custom service using a map of request fields. The call
 * runs on an IO thread, and the ArrayList of ReportBean is handed to the observer on the main
 * thread.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.bean.ReportBean
import com.example.liudaoxinkang.contract.HistoryReportContract
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HistoryReportModel : HistoryReportContract.Model {
    /**
     * The map is passed through unchanged, so the caller decides which keys are sent.
     */
    override fun report(map: Map<String, String>, observer: Observer<ArrayList<ReportBean>>) {
        RetrofitManager.getSingleton().CustomService().report(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
