/*
 * Fetches a ServiceInfoBean for a token and is open so that LoginModel can inherit it. The request
 * is subscribed on the IO scheduler and observed on the Android main thread.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.bean.ServiceInfoBean
import com.example.liudaoxinkang.contract.ServiceInfoContract
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class ServiceInfoModel : ServiceInfoContract.Model {
    /**
     * The caller supplies the token here, unlike PersonalMsgModel, which reads its token from
     * SpHelper.
     */
    override fun serviceInfo(token: String, observer: Observer<ServiceInfoBean>) {
        RetrofitManager.getSingleton().CustomService()
                .serviceInfo(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
