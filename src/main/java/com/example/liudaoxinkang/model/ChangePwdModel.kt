/*
 * Sends a password change request made of the mobile number, verification code and new password.
 * The network work runs on an IO thread, and results are delivered to the observer on the Android
 * main thread.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.contract.ChangePwdContract
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChangePwdModel : ChangePwdContract.Model {
    /**
     * Nothing is returned, so the outcome reaches the caller only through observer. Each call
     * starts its own subscription.
     */
    override fun pwdEdit(mobile: String, verify: String, pwd: String, observer: Observer<Any>) {
        RetrofitManager.getSingleton().CustomService()
                .editPwd(mobile, verify, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
