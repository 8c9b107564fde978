/*
 * Login screen that also links to the agreement, password recovery, relative login and key check
 * screens. The presenter gets the account, password, push ID, code, type and agreement checkbox
 * only through this view's getter methods. init sets up the status bar, the click listeners and
 * the version label, then requests service info. When that info arrives, serviceInfo stores the
 * bean and shows the user agreement dialog. Links that need the bean fall back to an empty string
 * if it has not arrived yet.
 */
package com.example.liudaoxinkang.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.ServiceInfoBean
import com.example.liudaoxinkang.contract.LoginContract
import com.example.liudaoxinkang.presenter.LoginPresenter
import com.example.liudaoxinkang.weight.UserAgreementDialog
import com.gyf.barlibrary.ImmersionBar

import kotlinx.android.synthetic.main.activity_login.*

@Suppress("DEPRECATION")
class LoginActivity : BaseActivity<LoginContract.Presenter>(), LoginContract.View {

    // lateinit with no default; every read is guarded by isInitialized because a click can come
    // before the service info response.
    private lateinit var serviceInfoBean: ServiceInfoBean

    override fun mobile(): String = et_account.text.toString().trim()

    override fun passWord(): String = et_password.text.toString().trim()

    // If JPush has no registration ID yet (empty or null), the fixed string "123" is returned
    // instead.
    override fun jpushId(): String = run {
        if (TextUtils.isEmpty(JPushInterface.getRegistrationID(this@LoginActivity)))
            "123"
        else
            JPushInterface.getRegistrationID(this@LoginActivity)
    }

    // This screen has no code field, so it always reports an empty code along with type 1.
    override fun verify(): String = ""

    override fun type(): Int = 1

    // Each time the presenter delivers service info, the bean is replaced and the agreement dialog
    // opens again.
    override fun serviceInfo(serviceInfoBean: ServiceInfoBean) {
        this.serviceInfoBean = serviceInfoBean
        showAgreementDialog()
    }

    override fun showLoading() {
        showDialog("")
    }

    override fun highLoading() {
        dialogDismiss()
    }

    override fun onMsg(message: String) {
        ToastUtils.showShort(message)
    }

    override fun requestLayout(): Int = R.layout.activity_login

    override fun initPresenter(): LoginContract.Presenter {
        presenter = LoginPresenter(this)
        return presenter
    }

    override fun init() {
        ImmersionBar.with(this).reset().init()
        initOnClickListener()
        version_tv.text = "V${AppUtils.getAppVersionName()}"
        presenter.serviceInfo()
    }

    /**
     * 显示用户协议
     */
    private fun showAgreementDialog() {
        val dialog = UserAgreementDialog()
        val bundle = Bundle()
        // The dialog reads the agreement address from its "url" argument; before service info
        // arrives it gets an empty string.
        bundle.putString("url", if (this::serviceInfoBean.isInitialized) serviceInfoBean.user_pact else "")
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "UserAgreementDialog")
    }

    // finish() removes the login screen, so Back from MainActivity does not return here.
    override fun loginSucceed() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun isCheck(): Boolean {
        return eb_agreement.isChecked
    }

    // One listener handles all five clickable views by id; an id with no branch does nothing.
    private val onClick: View.OnClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.tv_agreement -> {
                val intent = Intent(this, ProductActivity::class.java)
                intent.putExtra("url", if (this::serviceInfoBean.isInitialized) serviceInfoBean.user_pact else "")
                startActivity(intent)
            }

            R.id.tv_forget_password -> {
                startActivity(Intent(this, CheckMobileActivity::class.java))
            }

            R.id.tv_friend_login -> {
                startActivity(Intent(this, RelativeLoginActivity::class.java))
            }
            R.id.btn_login -> {
                // No values are passed; the presenter must get the input through mobile(),
                // passWord() and the other view methods.
                presenter.login()
            }

            R.id.register_tv -> {
                val intent = Intent(this, KeyCheckActivity::class.java)
                intent.putExtra("publicize", if (this::serviceInfoBean.isInitialized) serviceInfoBean.publicize else "")
                startActivity(intent)
            }
        }
    }

    // A view handled in onClick also has to be registered here, or its branch never runs.
    private fun initOnClickListener() {
        btn_login.setOnClickListener(onClick)
        tv_forget_password.setOnClickListener(onClick)
        tv_friend_login.setOnClickListener(onClick)
        tv_agreement.setOnClickListener(onClick)
        register_tv.setOnClickListener(onClick)
    }
}
