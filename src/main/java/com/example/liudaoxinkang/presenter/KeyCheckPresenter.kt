/*
 * Checks a key entered by the user through KeyCheckModel. On success, it passes the returned
 * key_id to the view. Loading is shown from subscribe until the request completes or fails at the
 * transport level.
 */
package com.example.liudaoxinkang.presenter

import android.text.TextUtils

import com.example.liudaoxinkang.bean.KeyCheckBean
import com.example.liudaoxinkang.contract.KeyCheckContract
import com.example.liudaoxinkang.model.KeyCheckModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer

import io.reactivex.disposables.Disposable

class KeyCheckPresenter(view: KeyCheckContract.View) : BasePresenter<KeyCheckContract.View>(view), KeyCheckContract.Presenter {

    private val model = KeyCheckModel()
    override fun check(key: String) {
        // An empty key never reaches the model; the view only gets a prompt.
        if (TextUtils.isEmpty(key)) {
            view.onMsg("请输入金匙")
            return
        }
        model.check(key, object : Observer<KeyCheckBean>() {
            override fun OnSuccess(t: KeyCheckBean?, message: String?) {
                // A null payload produces no view callback on success, leaving only OnCompleted to
                // hide the loading indicator.
                t?.let {

                    val key_id = t.key_id
                    view.checkSucceed(key_id)
                }
            }

            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view.onMsg(e?.errorStr)
                view.highLoading()
            }

            override fun OnCompleted() {
                view.highLoading()
            }

            override fun OnFailMessage(message: String?, code: Int) {
                // A server-reported failure shows the message without hiding loading in this
                // callback.
                view.onMsg(message)
            }

            override fun OnDisposable(d: Disposable?) {
                register(d)
                view.showLoading()
            }

        })
    }
}
