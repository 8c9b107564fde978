/*
 * Submits a map of request fields through the service's referInfo call and reports the reply to
 * the observer as a String. The network call runs on an IO thread and delivery happens on the main
 * thread.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.contract.MeasureContract
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MeasureModel : MeasureContract.Model {
    /**
     * Each call subscribes immediately, so calling it twice starts two separate subscriptions.
     */
    override fun refer(map: Map<String, String>, observer: Observer<String>) {
        RetrofitManager.getSingleton().CustomService().referInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
