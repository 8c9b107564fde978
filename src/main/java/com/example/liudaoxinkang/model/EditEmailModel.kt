/*
 * Submits a new email address to the custom service and passes the result to an observer supplied
 * by the caller. The request runs on an IO scheduler and callbacks run on the main thread.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.interfaces.EditEmailContract
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EditEmailModel : EditEmailContract.Model {
    override fun editEmail(email: String, observer: Observer<Any>) {
        // observeOn must stay before subscribe. Without it, the observer would be called on an IO
        // thread.
        RetrofitManager.getSingleton().CustomService().editEmail(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
