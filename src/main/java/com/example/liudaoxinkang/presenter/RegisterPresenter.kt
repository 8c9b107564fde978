/*
 * Validates the registration form, requests SMS verification codes and registers the user through
 * RegisterModel. register checks fields in a fixed order and stops at the first failure with a
 * message for the view, so the network is only hit with a complete form. A successful sendVerify
 * starts a one-second countdown posted on the view's verify text view, which disables resend until
 * it runs out. detattch removes any pending tick before the base teardown.
 */
package com.example.liudaoxinkang.presenter

import android.text.TextUtils
import com.blankj.utilcode.util.RegexUtils
import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.contract.RegisterContract
import com.example.liudaoxinkang.model.RegisterModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer
import io.reactivex.disposables.Disposable

class RegisterPresenter(view: RegisterContract.View) : BasePresenter<RegisterContract.View>(view), RegisterContract.Presenter {


    private lateinit var maps :HashMap<String,String>

    private val model = RegisterModel()

    override fun register() {

        // Checks run in screen order and each returns early, so only the first problem is reported
        // per tap.
        if (!RegexUtils.isMobileExact(view.mobile())) {
            view.onMsg("请输入正确的手机号码")
            return
        }

        if (TextUtils.isEmpty(view.verify())) {
            view.onMsg("请输入验证码")
            return
        }
        if (TextUtils.isEmpty(view.passWord())) {
            view.onMsg("请输入密码")
            return
        }
        if (TextUtils.isEmpty(view.passWordAgain())) {
            view.onMsg("请重复输入密码")
            return
        }
        if (view.passWord() != view.passWordAgain()) {
            view.onMsg("两次密码输入不一致")
            return
        }
        // A key id of 0 is treated as no key.
        if (view.keyId() == 0) {
            view.onMsg("没有金匙码")
            return
        }

        if (TextUtils.isEmpty(view.birthday())) {
            view.onMsg("请选择出生日期")
            return
        }

        if (TextUtils.isEmpty(view.height())) {
            view.onMsg("请选择身高")
            return
        }
        if (TextUtils.isEmpty(view.bodyWeight())) {
            view.onMsg("请选择体重")
            return
        }

        // invite_code, jpush_id, email and name go in unchecked, so they may be empty strings.
        maps = HashMap()

        maps["mobile"] =view.mobile()
        maps["verify"] =view.verify()
        maps["password"] =view.passWord()
        maps["invite_code"] =view.inviteCode()
        maps["key_id"] =view.keyId().toString()
        maps["jpush_id"] =view.jPushId()
        maps["gender"] =view.gender().toString()
        maps["birthday"] =view.birthday()
        maps["height"] =view.height()
        maps["body_weight"] =view.bodyWeight()
        maps["email"] =view.email()
        maps["name"] =view.name()
        model.register(maps, object : Observer<UserBean>() {
            override fun OnSuccess(t: UserBean?, message: String?) {
                // A null user produces no callback to the view.
                if (t != null) {
                    view.registerSucceed(t)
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

            override fun OnDisposable(d: Disposable) {
                register(d)
                view.showLoading()
            }
        })

    }

    override fun sendVerify(type: Int) {

        // The same mobile check as register guards the request, so an invalid number never reaches
        // the server.
        if (!RegexUtils.isMobileExact(view.mobile())) {
            view.onMsg("请输入正确的手机号码")
            return
        }
        model.sendVerify(view.mobile(), type, object : Observer<Any>() {
            override fun OnSuccess(t: Any?, message: String?) {
                view.onMsg("验证码已发送,有效时间5分钟")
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

            override fun OnDisposable(d: Disposable) {
                register(d)
                view.showLoading()
            }
        })
    }

    /**
     * Seconds left in the countdown; 60 means idle or just started.
     */
    private var timeCode = 60

    lateinit var  runnable : Runnable

    // counts down the resend button once per second
    private fun initRunnable() {

        // Trace: the first tick after one second turns 60 into 59. The tick at 60 seconds shows 0
        // and still disables the button. The tick at 61 seconds finds 0, resets to 60, restores
        // the resend label and enables the button.
        timeCode = 60
         runnable = object : Runnable {
            override fun run() {
                if (timeCode != 0) {
                    timeCode--
                    view.updateVerifyTv("${timeCode}秒后重发")
                    // Reposting reads the runnable property at run time, so the object can
                    // schedule itself.
                    view.getVerifyTv().postDelayed(runnable, 1000)
                    view.setVerifyEnable(false)
                } else {
                    timeCode = 60
                    view.updateVerifyTv("重新发送")
                    view.setVerifyEnable(true)
                    view.getVerifyTv().removeCallbacks(runnable)
                }
            }

        }

        view.getVerifyTv().postDelayed(runnable, 1000)

    }

    override fun detattch() {
        // runnable is only set after a successful sendVerify, so the isInitialized check avoids
        // touching it when no countdown ever started.
        if (view!=null&&this::runnable.isInitialized){
            view.getVerifyTv().removeCallbacks(runnable)
        }
        super.detattch()
    }

}
