/*
 * Loads customer-service info using the token stored in SpHelper and passes a non-null
 * ServiceInfoBean to the view. A loading indicator is shown when the subscription is registered
 * and hidden on completion or on a thrown failure.
 */
package com.example.liudaoxinkang.presenter

import com.example.liudaoxinkang.bean.ServiceInfoBean
import com.example.liudaoxinkang.contract.ServiceInfoContract
import com.example.liudaoxinkang.model.ServiceInfoModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.utils.SpHelper
import io.reactivex.disposables.Disposable

class ServiceInfoPresenter(view: ServiceInfoContract.View) : BasePresenter<ServiceInfoContract.View>(view),
    ServiceInfoContract.Presenter {

    private val model = ServiceInfoModel()

    //客服信息
    override fun serviceInfo() {
        // The token is read at call time, so a token saved after this presenter was created is
        // still used.
        model.serviceInfo(SpHelper.getToken(), object : Observer<ServiceInfoBean>() {
            override fun OnSuccess(t: ServiceInfoBean?, message: String?) {
                t?.let {
                    view.serviceInfo(t)
                }
            }

            override fun OnCompleted() {
                view.highLoading()
            }

            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view.onMsg(e?.errorStr)
                view.highLoading()
            }

            // Only the message is shown here; this path does not call highLoading.
            override fun OnFailMessage(message: String?, code: Int) {
                view.onMsg(message)
            }

            override fun OnDisposable(d: Disposable?) {
                register(d)
                view.showLoading()
            }
        })
    }
}
