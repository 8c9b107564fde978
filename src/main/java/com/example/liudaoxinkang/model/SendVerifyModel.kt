/*
 * Asks the service to send a verification code to a mobile number for a given integer type. The
 * class is open so that other models, such as RegisterModel, inherit this request.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.contract.SendVerifyContract
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class SendVerifyModel : SendVerifyContract.Model {

    /**
     * type is forwarded without checks, and the observer gets an untyped result on the main
     * thread.
     */
    override fun sendVerify(mobile: String, type: Int, observer: Observer<Any>) {
        RetrofitManager.getSingleton().CustomService()
                .sendVerify(mobile, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
