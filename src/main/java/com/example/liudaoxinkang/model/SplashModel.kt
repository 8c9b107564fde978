package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.contract.SplashContract
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SplashModel : SplashContract.Model {
    /**
     * The parameter named userBean is the observer, not a UserBean; results reach it on the main
     * thread.
     */
    override fun autoLogin(token: String, userBean: Observer<UserBean>) {
        RetrofitManager.getSingleton().CustomService()
                .autoLogin(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userBean)
    }
}
