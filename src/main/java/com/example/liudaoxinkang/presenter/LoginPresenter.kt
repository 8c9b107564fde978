/*
 * Handles login and the service-info request. login validates the form in a fixed order, then
 * sends the credentials through LoginModel. On success it replaces the locally stored user, and
 * the view hears of success only once the asynchronous save finishes. serviceInfo uses the saved
 * token and forwards the payload to the view. Both requests register their disposables with
 * BasePresenter.
 */
package com.example.liudaoxinkang.presenter

import android.text.TextUtils

import com.blankj.utilcode.util.RegexUtils
import com.example.liudaoxinkang.bean.ServiceInfoBean
import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.contract.LoginContract
import com.example.liudaoxinkang.model.LoginModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.utils.SpHelper

import io.reactivex.disposables.Disposable

import java.util.HashMap

import org.litepal.LitePal

class LoginPresenter(view: LoginContract.View) : BasePresenter<LoginContract.View>(view), LoginContract.Presenter {

    /**
     * Rebuilt on each login attempt that passes validation, and unset before the first one.
     */
    private lateinit var maps: HashMap<String, String>
    private val model = LoginModel()


    override fun login() {
        // Branches are tested top to bottom and stop at the first failed check. For example, a
        // valid mobile with an empty password shows the password prompt and never reaches the
        // agreement or verification-code checks.
        when {
            !RegexUtils.isMobileExact(view.mobile()) -> {
                view.onMsg("请输入正确的手机号码!")
            }
            // The password is required for every type, including type 2, where a verification code
            // is also needed.
            TextUtils.isEmpty(view.passWord()) -> {
                view.onMsg("请输入密码")
            }
            !view.isCheck() -> {
                view.onMsg("请同意用户协议")
            }
            (view.type() == 2 && TextUtils.isEmpty(view.verify())) -> {
                view.onMsg("请输入验证码")
            }
            else -> {
                maps = HashMap()
                maps["mobile"] = view.mobile()
                maps["password"] = view.passWord()
                // verify is sent whatever the type, while its emptiness is checked only when type
                // is 2.
                maps["verify"] = view.verify()
                maps["jpush_id"] = view.jpushId()
                maps["type"] = view.type().toString()

                model.login(maps, object : Observer<UserBean>() {
                    override fun OnSuccess(t: UserBean?, message: String?) {
                        // The token is saved before t is checked, so a null payload passes null to
                        // saveToken.
                        SpHelper.saveToken(t?.token)
                        SpHelper.cleanRelative()
                        // Every stored UserBean row is deleted before the new one is saved, so the
                        // table holds at most the user that just logged in.
                        LitePal.deleteAll(UserBean::class.java)
                        t?.let {
                            // loginSucceed fires only after saveAsync reports success; a failed
                            // save shows an error, and a null t leads to neither.
                            t.saveAsync()?.listen {
                                if (it) {
                                    view.loginSucceed()
                                } else {
                                    view.onMsg("登录失败")
                                }
                            }
                        }
                    }

                    override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                        // Loading is hidden before the error message is shown.
                        view.highLoading()
                        view.onMsg(e?.errorStr)
                    }

                    override fun OnCompleted() {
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
    }

    override fun serviceInfo() {
        // Sends whatever token SpHelper holds at call time, including one saved by an earlier
        // login.
        model.serviceInfo(SpHelper.getToken(), object : Observer<ServiceInfoBean>() {
            override fun OnSuccess(t: ServiceInfoBean?, message: String?) {
                // A null payload is dropped without telling the view.
                t?.let { view.serviceInfo(it) }
            }

            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view.onMsg(e?.errorStr)
            }

            override fun OnCompleted() {
                view.highLoading()
            }

            override fun OnFailMessage(message: String?, code: Int) {
                view.onMsg(message)
            }

            override fun OnDisposable(d: Disposable?) {
                // No loading indicator is shown at subscribe for this request, even though
                // OnCompleted calls highLoading.
                register(d)
            }

        })
    }

}
