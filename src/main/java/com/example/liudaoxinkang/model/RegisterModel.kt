/*
 * Registers a user from a map of request fields and returns a UserBean. Inheriting SendVerifyModel
 * lets the same instance send the verification code and then register.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.contract.RegisterContract
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RegisterModel : SendVerifyModel(), RegisterContract.Model {
    /**
     * The map is forwarded without checks, and the result arrives on the main thread.
     */
    override fun register(map: Map<String, String>, observer: Observer<UserBean>) {
        RetrofitManager.getSingleton().CustomService()
                .register(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
