/*
 * Checks a key string against the custom service and returns a KeyCheckBean through the observer.
 * The request runs on the IO scheduler and results arrive on the main thread.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.bean.KeyCheckBean
import com.example.liudaoxinkang.contract.KeyCheckContract
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class KeyCheckModel : KeyCheckContract.Model {
    /**
     * Subscription starts as soon as check is called, so the observer must be ready before the
     * call.
     */
    override fun check(key: String, observer: Observer<KeyCheckBean>) {
        RetrofitManager.getSingleton().CustomService()
                .keyCheck(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
