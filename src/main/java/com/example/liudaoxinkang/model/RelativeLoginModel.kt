/*
 * Signs in with a single lookCode rather than a map of fields, returning a UserBean through the
 * observer. The request runs on an IO thread and the observer is called on the main thread.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.contract.RelativeLoginContrat
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RelativeLoginModel : RelativeLoginContrat.Model {
    /**
     * An empty lookCode is not rejected here; it is passed to the service unchanged.
     */
    override fun relativeLogin(lookCode: String, observer: Observer<UserBean>) {
        RetrofitManager.getSingleton().CustomService()
                .relativeLogin(lookCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
