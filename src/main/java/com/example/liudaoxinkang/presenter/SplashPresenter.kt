/*
 * Tries a silent login when a token is already stored, then replaces the local user state with the
 * returned UserBean. Failures and completion produce no view feedback. The view hears only
 * loginSuccess, after the new user record is saved.
 */
package com.example.liudaoxinkang.presenter

import android.text.TextUtils
import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.contract.SplashContract
import com.example.liudaoxinkang.event.PushEventBean
import com.example.liudaoxinkang.model.SplashModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.utils.SpHelper
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal
import org.litepal.crud.callback.SaveCallback

class SplashPresenter(view: SplashContract.View) : BasePresenter<SplashContract.View>(view), SplashContract.Presenter {

    private val model = SplashModel()

    //自动登录
    override fun autoLogin() {
        // With no stored token, no request is made and loginSuccess is never called.
        if (TextUtils.isEmpty(SpHelper.getToken())) {
            return
        }
        model.autoLogin(SpHelper.getToken(), object : Observer<UserBean>() {
            override fun OnSuccess(t: UserBean?, message: String?) {
                t?.let {
                    refreshUserBeanData(t)
                }
            }

            override fun OnCompleted() {

            }

            // Errors are not reported, so the view gets no callback at all.
            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {

            }

            override fun OnFailMessage(message: String?, code: Int) {

            }

            override fun OnDisposable(d: Disposable?) {
                register(d)
            }
        })
    }

    /**
     * Order: store the returned token, post PushEventBean, clear SpHelper's relative data, then
     * delete every stored UserBean so that the saved bean becomes the only record.
     */
    private fun refreshUserBeanData(bean: UserBean) {
        SpHelper.saveToken(bean.token)
        EventBus.getDefault().post(PushEventBean())
        SpHelper.cleanRelative()
        LitePal.deleteAll(UserBean::class.java)
        // The save runs asynchronously, and loginSuccess fires only if it reports success; a
        // failed save leaves no UserBean stored.
        bean.saveAsync().listen(object : SaveCallback {
            override fun onFinish(success: Boolean) {
                if (success) {
                    view.loginSuccess()
                }
            }
        })
    }
}
