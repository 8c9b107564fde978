/*
 * Submits a map of request fields through referTrain and reports the reply as a String. The call
 * runs on an IO thread and the observer is invoked on the main thread.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.contract.TrainStartContact
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TrainStartModel : TrainStartContact.Model {
    /**
     * The parameter is a HashMap rather than a Map, so callers holding another Map type must copy
     * it first.
     */
    override fun referTrain(map: HashMap<String, String>, observer: Observer<String>) {
        RetrofitManager.getSingleton().CustomService().referTrain(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
