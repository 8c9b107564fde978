/*
 * Fetches line data for reports, keyed by relativeToken and an integer type, and delivers it to
 * the observer as a LineBean. The IO work stays off the main thread.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.bean.LineBean
import com.example.liudaoxinkang.contract.ReportContract
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReportModel : ReportContract.Model {
    /**
     * type is passed straight through. Its allowed values are decided by the service, not checked
     * here.
     */
    override fun getData(relativeToken: String, type: Int, observer: Observer<LineBean>) {
        RetrofitManager.getSingleton().CustomService()
                .reportLineData(relativeToken, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
