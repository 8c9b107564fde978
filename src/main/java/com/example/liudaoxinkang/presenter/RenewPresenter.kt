/*
 * Drives the renewal screen. Each public method makes one RenewModel request and sends its
 * Observer callbacks to the view. The payment and order calls show a loading indicator when the
 * subscription is registered and call highLoading on completion or on a thrown failure. They pass
 * only non-null results to the matching view method. renewList instead switches the view between
 * LoadSir page states and calls finishRefresh. Every Disposable goes to register from
 * BasePresenter.
 */
package com.example.liudaoxinkang.presenter

import com.example.liudaoxinkang.bean.PlaceOrderBean
import com.example.liudaoxinkang.bean.RenewBean
import com.example.liudaoxinkang.bean.WeChatBean
import com.example.liudaoxinkang.callback.ErrorCallback
import com.example.liudaoxinkang.callback.LoadingCallback
import com.example.liudaoxinkang.callback.TimeoutCallback
import com.example.liudaoxinkang.contract.RenewContract
import com.example.liudaoxinkang.model.RenewModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.utils.Constants
import com.kingja.loadsir.callback.SuccessCallback
import io.reactivex.disposables.Disposable
import java.util.ArrayList

class RenewPresenter(view: RenewContract.View) : BasePresenter<RenewContract.View>(view), RenewContract.Presenter {

    /**
     * Created with the presenter and shared by all four requests.
     */
    private val model = RenewModel()

    //微信支付
    override fun weChatPay(id: Int) {
        // id is passed through unchanged, and view.weChatBean is called only for a non-null body,
        // so an empty success produces no view call.
        model.weChatPay(id, object : Observer<WeChatBean>() {
            override fun OnSuccess(t: WeChatBean?, message: String?) {
                t?.let {
                    view.weChatBean(t)
                }
            }

            override fun OnCompleted() {
                view.highLoading()
            }

            // A thrown failure shows errorStr, which is null when e is null, and hides the loading
            // indicator directly instead of waiting for OnCompleted.
            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view.onMsg(e?.errorStr)
                view.highLoading()
            }

            // A server-reported failure shows only the message and ignores code; this callback
            // does not hide the loading indicator.
            override fun OnFailMessage(message: String?, code: Int) {
                view.onMsg(message)
            }

            // The subscription is handed to register before the loading indicator is shown.
            override fun OnDisposable(d: Disposable?) {
                register(d)
                view.showLoading()
            }
        })
    }

    //支付宝支付
    override fun aliPay(id: Int) {
        // Same flow as weChatPay, except the result is a plain String passed to view.aliPayBean.
        model.aliPay(id, object : Observer<String>() {
            override fun OnSuccess(t: String?, message: String?) {
                t?.let {
                    view.aliPayBean(t)
                }
            }

            override fun OnCompleted() {
                view.highLoading()
            }

            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view.onMsg(e?.errorStr)
                view.highLoading()
            }

            override fun OnFailMessage(message: String?, code: Int) {
                view.onMsg(message)
            }

            override fun OnDisposable(d: Disposable?) {
                register(d)
                view.showLoading()
            }
        })
    }

    //续费列表
    override fun renewList(start: Int, isShowLoading: Boolean) {
        // The page size is fixed by Constants.PAGE_SIZE, and only start varies between calls.
        model.renewList(start, Constants.PAGE_SIZE, object : Observer<ArrayList<RenewBean>>() {
            override fun OnSuccess(t: ArrayList<RenewBean>?, message: String?) {
                t?.let {
                    view.renewList(t)
                }
                // The success page is shown even when t is null, so a null body clears the loading
                // state without updating the list.
                view.showCallback(SuccessCallback::class.java)
            }

            override fun OnCompleted() {
                view.finishRefresh()
            }

            // Every thrown failure is shown as the timeout page, whatever its cause, and the
            // refresh is ended.
            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view.showCallback(TimeoutCallback::class.java)
                view.finishRefresh()
            }

            override fun OnFailMessage(message: String?, code: Int) {
                // A server-reported failure shows the error page, but finishRefresh is not called
                // on this path.
                view.showCallback(ErrorCallback::class.java)
            }

            override fun OnDisposable(d: Disposable?) {
                register(d)
                // When isShowLoading is false, the current page state is left unchanged while the
                // request runs.
                if (isShowLoading) {
                    view.showCallback(LoadingCallback::class.java)
                }
            }
        })
    }

    //下单
    override fun placeOrder(id: Int) {
        // Same loading and message handling as the payment calls; a non-null PlaceOrderBean goes
        // to view.placeOrder.
        model.placeOrder(id, object : Observer<PlaceOrderBean>() {
            override fun OnSuccess(t: PlaceOrderBean?, message: String?) {
                t?.let {
                    view.placeOrder(t)
                }
            }

            override fun OnCompleted() {
                view.highLoading()
            }

            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view.onMsg(e?.errorStr)
                view.highLoading()
            }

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
