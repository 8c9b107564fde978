/*
 * Logs in with a map of request fields and delivers a UserBean. Because it extends
 * ServiceInfoModel, this model also has the serviceInfo request, so one instance serves both
 * contracts.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.contract.LoginContract
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginModel : ServiceInfoModel(), LoginContract.Model {
    /**
     * Threading follows the other models: the request runs on an IO thread and the observer is
     * called on the main thread.
     */
    override fun login(map: Map<String, String>, observer: Observer<UserBean>) {
        RetrofitManager.getSingleton().CustomService()
                .login(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
