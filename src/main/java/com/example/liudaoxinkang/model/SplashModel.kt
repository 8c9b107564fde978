/*
 * Attempts a login from a token alone and returns a UserBean through the observer. The network
 * call runs on an IO thread, so the calling thread is not blocked.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.contract.SplashContract
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SplashModel : SplashContract.Model {
    /**
     * Results reach the observer on the main thread.
     */
    override fun autoLogin(token: String, observer: Observer<UserBean>) {
        // subscribeOn may sit anywhere in the chain, but observeOn must come before subscribe for
        // delivery on the main thread to apply.
        RetrofitManager.getSingleton().CustomService()
                .autoLogin(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
