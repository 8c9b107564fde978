/*
 * Fetches data for the main screen through the shared Retrofit service. Each method builds a
 * request, runs it on the RxJava IO scheduler and delivers the result or error to the caller's
 * Observer on the Android main thread. The model keeps no state, so the presenter decides what to
 * show.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.bean.LineBean
import com.example.liudaoxinkang.bean.VersionBean
import com.example.liudaoxinkang.contract.MainContract
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager
import com.example.liudaoxinkang.utils.SpHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainModel : MainContract.Model {
    /**
     * The relative token comes from SpHelper, so a friend's session reads the shared user's curve.
     */
    override fun lineInfo(type: Int, observer: Observer<LineBean>) {
        // The relative token is read again on each call, so a new value saved in SpHelper affects
        // the next request.
        RetrofitManager.getSingleton().CustomService()
                .mainLineInfo(SpHelper.getRelativeToken(), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    override fun version(observer: Observer<VersionBean>) {
        RetrofitManager.getSingleton().CustomService()
                .versionCheck()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
