/*
 * Sends a new contact email through EditEmailModel. On success, it copies the email into the
 * caller's UserBean and saves it. The view gets a loading indicator while the request runs and a
 * message for every outcome.
 */
package com.example.liudaoxinkang.presenter

import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.interfaces.EditEmailContract
import com.example.liudaoxinkang.model.EditEmailModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer

import io.reactivex.disposables.Disposable

class EditEmailPresenter(view: EditEmailContract.View) : BasePresenter<EditEmailContract.View>(view), EditEmailContract.Presenter {

    private val model = EditEmailModel()

    /**
     * The UserBean passed in is modified in place, so the caller's reference reflects the new
     * email after success.
     */
    override fun editEmail(email: String, userBean: UserBean) {
        model.editEmail(email, object : Observer<Any>() {
            override fun OnSuccess(t: Any?, message: String?) {
                // The local bean changes only after the server accepts the email, so a failed
                // request leaves the stored user untouched.
                userBean.contact_email = email
                userBean.save()
                view.onMsg(message)
            }

            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view.onMsg(e?.errorStr)
                view.highLoading()
            }

            // OnCompleted does not follow a transport failure, so OnFail hides loading too.
            override fun OnCompleted() {
                view.highLoading()
            }

            override fun OnFailMessage(message: String?, code: Int) {
                // A server-reported failure only shows the message; hiding the loading indicator
                // is left to the other callbacks.
                view.onMsg(message)
            }

            override fun OnDisposable(d: Disposable?) {
                // The disposable is handed to register before loading is shown.
                register(d)
                view.showLoading()
            }
        })
    }
}
