/*
 * Loads an InformDetailBean for the given id and type on behalf of relativeToken. The request is
 * made on an IO thread and the result is delivered to the observer on the Android main thread.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.bean.InformDetailBean
import com.example.liudaoxinkang.contract.InformDetailContract
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InformDetailModel : InformDetailContract.Model {
    /**
     * All three arguments go to the service call unchanged. Nothing is validated here, so an empty
     * id or token is sent as it is.
     */
    override fun informDetail(relativeToken: String, id: String, type: Int, observer: Observer<InformDetailBean>) {
        RetrofitManager.getSingleton().CustomService()
                .informDetail(relativeToken, id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
