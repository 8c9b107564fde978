/*
 * Backs the settings screen with five independent SettingModel requests. logout, removeAccount and
 * serviceInfo read the token from SpHelper at call time. All calls except setPush share one
 * pattern: showLoading when the subscription is registered, highLoading on completion or on a
 * thrown failure, and a message on server-reported failure. setPush shows no loading and updates
 * the view only after the server accepts the new state.
 */
package com.example.liudaoxinkang.presenter

import com.example.liudaoxinkang.bean.ServiceInfoBean
import com.example.liudaoxinkang.contract.SettingContract
import com.example.liudaoxinkang.model.SettingModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.utils.SpHelper
import io.reactivex.disposables.Disposable

class SettingPresenter(view: SettingContract.View) : BasePresenter<SettingContract.View>(view), SettingContract.Presenter {

    private val model = SettingModel()

    //退出登录
    override fun logout() {
        model.logout(SpHelper.getToken(), object : Observer<Any>() {
            override fun OnSuccess(t: Any?, message: String?) {
                // The response body is ignored, so any successful response counts as logged out.
                view.logoutSucceed()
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

    //发送验证码
    override fun sendVerify(phone: String) {
        // phone goes to the model unchecked, unlike SendVerifyPresenter, which validates the
        // mobile first.
        model.sendVerify(phone, object : Observer<Any>() {
            override fun OnSuccess(t: Any?, message: String?) {
                view.sendVerifySucceed()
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

    //移除账号
    override fun removeAccount(phone: String, verify: String) {
        // The token, phone and verify code are sent together in one request.
        model.removeAccount(SpHelper.getToken(), phone, verify, object : Observer<Any>() {
            override fun OnSuccess(t: Any?, message: String?) {
                view.removeAccountSucceed()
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

    //设置推送
    override fun setPush(pushState: Int) {
        model.setPush(pushState, object : Observer<Any>() {
            override fun OnSuccess(t: Any?, message: String?) {
                // The pushState argument is echoed back, not a value from the response, and
                // changePushState is never called when the request fails.
                view.changePushState(pushState)
            }

            // No loading indicator was shown for this request, so there is nothing to hide.
            override fun OnCompleted() {}
            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view.onMsg(e?.errorStr)
            }

            override fun OnFailMessage(message: String?, code: Int) {
                view.onMsg(message)
            }

            override fun OnDisposable(d: Disposable?) {
                // The subscription is registered without calling showLoading.
                register(d)
            }
        })
    }

    //客服信息
    override fun serviceInfo() {

        // Same request and handling as ServiceInfoPresenter.serviceInfo.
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
