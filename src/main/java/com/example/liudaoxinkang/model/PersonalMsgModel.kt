/*
 * Serves two independent requests. One fetches a QnToken as a String and the other saves user
 * fields from a map. Both run on an IO thread and deliver to their own observer on the main
 * thread.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.contract.PersonalMsgContract
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager
import com.example.liudaoxinkang.utils.SpHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PersonalMsgModel : PersonalMsgContract.Model {
    /**
     * The auth token is read from SpHelper.getToken() at call time, so it must already be stored
     * before this runs. Callers do not pass one in.
     */
    override fun getQnToken(observer: Observer<String>) {
        RetrofitManager.getSingleton().CustomService()
                .getQnToken(SpHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * Unlike getQnToken, no stored token is added here, so the map must carry whatever the service
     * needs.
     */
    override fun editUser(map: Map<String, String>, observer: Observer<Any>) {
        RetrofitManager.getSingleton().CustomService()
                .editUser(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
