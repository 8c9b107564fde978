/*
 * Network calls for the settings page: logging out, changing the push state, sending a
 * verification code and removing the account, plus serviceInfo inherited from ServiceInfoModel.
 * Each call builds its Retrofit request, subscribes on the IO scheduler and observes on the main
 * thread. Replies reach the caller's Observer typed as Any, so callers get no typed payload.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.contract.SettingContract
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Extends ServiceInfoModel, so one instance also provides serviceInfo.
 */
class SettingModel : ServiceInfoModel(), SettingContract.Model {

    /**
     * The caller passes the token in rather than this method reading it from SpHelper, so the
     * caller decides which session ends.
     */
    override fun logout(token: String, observer: Observer<Any>) {
        RetrofitManager.getSingleton().CustomService()
                .logout(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * pushState is sent as given; the local UserBean push_state is not updated here.
     */
    override fun setPush(pushState: Int, observer: Observer<Any>) {
        RetrofitManager.getSingleton().CustomService()
                .setPush(pushState)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * Type 4 is the account-removal code (1 registration, 3 password reset).
     */
    override fun sendVerify(phone: String, observer: Observer<Any>) {
        RetrofitManager.getSingleton().CustomService()
                .sendVerify(phone, 4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * Forwards token, phone and verify unchanged and reads nothing from SpHelper.
     */
    override fun removeAccount(token: String, phone: String, verify: String, observer: Observer<Any>) {
        RetrofitManager.getSingleton().CustomService()
                .removeAccount(token, phone, verify)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
