/*
 * Loads one inform detail through InformDetailModel and drives the view's LoadSir page state from
 * the request's lifecycle. The subscription is registered with the presenter and the loading page
 * is shown first. A returned bean is handed to the view, and each outcome then switches the page:
 * success, timeout for a transport failure, or error for a server-side failure message.
 */
package com.example.liudaoxinkang.presenter

import com.example.liudaoxinkang.bean.InformDetailBean
import com.example.liudaoxinkang.callback.ErrorCallback
import com.example.liudaoxinkang.callback.LoadingCallback
import com.example.liudaoxinkang.callback.TimeoutCallback
import com.example.liudaoxinkang.contract.InformDetailContract
import com.example.liudaoxinkang.model.InformDetailModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.kingja.loadsir.callback.SuccessCallback
import io.reactivex.disposables.Disposable

class MeasureDetailPresenter(view: InformDetailContract.View) : BasePresenter<InformDetailContract.View>(view), InformDetailContract.Presenter {

    private val model = InformDetailModel()

    override fun informDetail(relativeToken: String, id: String, type: Int) {
        model.informDetail(relativeToken, id, type, object : Observer<InformDetailBean>() {
            override fun OnSuccess(t: InformDetailBean?, message: String?) {
                // A null body still falls through to the success page, so the view receives no
                // data but still leaves the loading page.
                if (t != null) {
                    view.informDetail(t)
                }
                view.showLoadCallback(SuccessCallback::class.java)
            }

            override fun OnCompleted() {
            }

            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view.showLoadCallback(TimeoutCallback::class.java)
            }

            override fun OnFailMessage(message: String?, code: Int) {
                view.showLoadCallback(ErrorCallback::class.java)
            }

            override fun OnDisposable(d: Disposable) {
                register(d)
                view.showLoadCallback(LoadingCallback::class.java)
            }

        })
    }
}
