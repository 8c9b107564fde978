/*
 * Requests a verify code for the mobile number read from the view, and after a successful send
 * runs a countdown on the view's verify TextView. The countdown is a Runnable that reposts itself
 * through postDelayed every 1000 ms and shares the timeCode counter. detattch removes any pending
 * post before the base detach, so no tick runs against a detached view.
 */
package com.example.liudaoxinkang.presenter

import com.blankj.utilcode.util.RegexUtils
import com.example.liudaoxinkang.contract.SendVerifyContract
import com.example.liudaoxinkang.model.SendVerifyModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer
import io.reactivex.disposables.Disposable

class SendVerifyPresenter(view: SendVerifyContract.View) : BasePresenter<SendVerifyContract.View>(view),
    SendVerifyContract.Presenter {

    private val model = SendVerifyModel()
    /**
     * Seconds remaining, reset to 60 when a countdown starts and when it reaches 0.
     */
    private var timeCode = 60
    /**
     * Assigned only after the first successful send, which is why detattch checks isInitialized.
     */
    private lateinit var runnable: Runnable

    //获取验证码
    override fun sendVerify(type: Int) {
        // An invalid number never reaches the model; only a message is shown.
        if (!RegexUtils.isMobileExact(view.mobile())) {
            view.onMsg("请输入正确的手机号码")
            return
        }
        model.sendVerify(view.mobile(), type, object : Observer<Any>() {
            override fun OnSuccess(t: Any?, message: String?) {
                view.onMsg(message)
                // The countdown starts only on success, so a failed send leaves the button
                // untouched.
                initRunnable()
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

    private fun initRunnable() {
        timeCode = 60
        // Trace: the first tick after 1 s moves 60 to 59 and shows "59秒后重发". Ticks continue until
        // one moves 1 to 0. The next tick sees 0, resets to 60, shows the resend label and
        // re-enables the button, about 61 s after the send.
        runnable = object : Runnable {
            override fun run() {
                if (timeCode == 0) {
                    timeCode = 60
                    view.updateVerifyTv("重新发送")
                    view.setVerifyEnable(true)
                    // No repost happens on this branch, so the chain of ticks ends here.
                    view.getVerifyTv().removeCallbacks(runnable)
                } else {
                    timeCode--
                    view.updateVerifyTv("${timeCode}秒后重发")
                    view.getVerifyTv().postDelayed(runnable, 1000)
                    // The button is disabled at the first tick, so it stays enabled for the first
                    // second after the send.
                    view.setVerifyEnable(false)
                }
            }
        }
        view.getVerifyTv().postDelayed(runnable, 1000)
    }

    /**
     * Stops pending countdown ticks on the verify TextView before the base detach runs.
     */
    override fun detattch() {
        view?.let {
            if (this::runnable.isInitialized) {
                view.getVerifyTv().removeCallbacks(runnable)
            }
        }
        super.detattch()
    }
}
