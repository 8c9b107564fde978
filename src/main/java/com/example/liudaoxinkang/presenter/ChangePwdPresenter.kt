/*
 * Validates a new password and sends the change through ChangePwdModel. It turns that request's
 * Observer callbacks into view updates. Loading is shown on subscribe and hidden on completion or
 * transport failure. Messages are shown for every outcome.
 */
package com.example.liudaoxinkang.presenter

import android.text.TextUtils

import com.example.liudaoxinkang.contract.ChangePwdContract
import com.example.liudaoxinkang.model.ChangePwdModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer

import io.reactivex.disposables.Disposable

class ChangePwdPresenter(view: ChangePwdContract.View) : BasePresenter<ChangePwdContract.View>(view), ChangePwdContract.Presenter {
    private val model = ChangePwdModel()
    override fun pwdEdit(mobile: String, verify: String, pwd: String) {
        // Only the password is checked locally; an empty mobile or verification code is passed to
        // the model unchanged.
        if (TextUtils.isEmpty(pwd)) {
            view.onMsg("请输入密码")
            return
        }
        model.pwdEdit(mobile, verify, pwd, object : Observer<Any>() {
            // The server's message is shown first, then the view is told the change succeeded.
            override fun OnSuccess(t: Any?, message: String?) {
                view.onMsg(message)
                view.pwdEditSucceed()
            }

            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view.onMsg(e?.errorStr)
                view.highLoading()
            }

            override fun OnCompleted() {
                view.highLoading()
            }

            override fun OnFailMessage(message: String?, code: Int) {
                view.onMsg(message)
            }

            override fun OnDisposable(d: Disposable?) {
                // The disposable is handed to register before the loading indicator is shown.
                register(d)
                view.showLoading()
            }

        })
    }
}
