/*
 * The settings screen opens the info pages, toggles push notifications, logs out, and removes the
 * account through a phone-and-code dialog. init wires the clicks, asks the presenter for service
 * info, which arrives later in serviceInfo and fills infoBean, and reads the first stored UserBean
 * to set the push switch. Presenter callbacks then finish each action. changePushState saves the
 * flag locally, and sendVerifySucceed runs a countdown on the dialog's send button. The logout and
 * removal callbacks clear the stored token data and the local user, then open login and finish
 * every activity.
 */
package com.example.liudaoxinkang.view.activity

import android.support.v7.widget.Toolbar
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.os.CountDownTimer

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.ServiceInfoBean
import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.contract.SettingContract
import com.example.liudaoxinkang.presenter.SettingPresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper
import com.example.liudaoxinkang.utils.SpHelper
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import kotlinx.android.synthetic.main.activity_setting.*

import org.litepal.LitePal

class SettingActivity : BaseTitleActivity<SettingContract.Presenter>(), SettingContract.View {

    /**
     * Replaced by a new dialog on each tap of the cancel row; sendVerifySucceed reads it, so that
     * callback needs the dialog to have been built at least once or lateinit throws.
     */
    private lateinit var dialog: DialogPlus
    private var verifyTimer: CountDownTimer? = null
    private lateinit var userBean: UserBean
    /**
     * Set only when the presenter answers serviceInfo; until then the click handlers check
     * isInitialized and fall back to empty strings or no extras.
     */
    private lateinit var infoBean: ServiceInfoBean
    private val onClick = View.OnClickListener {
        when (it.id) {
            R.id.product_rl -> {
                //跳转产品页
                val intent = Intent(this, ProductActivity::class.java)
                // A tap before service info arrives opens the page with an empty url.
                intent.putExtra("url", if (::infoBean.isInitialized) infoBean.user_pact else "")
                intent.putExtra("title", "用户协议")
                startActivity(intent)
            }
            R.id.about_us_rl -> {
                //跳转关于我们
                val intent = Intent(this, AboutUsActivity::class.java)
                intent.putExtra("about", if (::infoBean.isInitialized) infoBean.about else "")
                startActivity(intent)
            }
            R.id.contact_us_rl -> {
                //跳转联系我们
                val intent = Intent(this, ContactUsActivity::class.java)
                // Without service info none of the four keys is added, so the contact page gets no
                // extras at all.
                if (::infoBean.isInitialized) {
                    intent.putExtra("service_hours", infoBean.service_hours)
                    intent.putExtra("hot_line", infoBean.hotline)
                    intent.putExtra("weChat_img", infoBean.wechat_img)
                    intent.putExtra("weChat_public_img", infoBean.wechat_public_img)
                }
                startActivity(intent)
            }
            R.id.cancel_rl -> inputCheckPrompt()
            R.id.logout_btn -> {
                //退出登录
                presenter.logout()
            }
            R.id.agreement_secret -> {
                //跳转协议与隐私
                val intent = Intent(this, ProductActivity::class.java)
                // Uses the same user_pact url as the product row; only the title differs.
                intent.putExtra("url", if (::infoBean.isInitialized) infoBean.user_pact else "")
                intent.putExtra("title", "隐私政策")
                startActivity(intent)
            }
        }
    }

    override fun initToolbar(toolbar: Toolbar) {
        helper = CustomToolbarHelper(this, toolbar)
        helper.showToolBarLeftBack()
        helper.showToolBarTitle("设置")
    }

    override fun requestLayout(): Int = R.layout.activity_setting

    override fun initPresenter() = SettingPresenter(this).also { presenter = it }

    override fun init() {
        initOnClickListener()
        presenter.serviceInfo()
        // Expects a stored user row; the switch starts checked only when push_state is exactly 1.
        userBean = LitePal.findFirst(UserBean::class.java)
        this.switch_setting.isChecked = userBean.push_state == 1
        this.switch_setting.setOnCheckedChangeListener { buttonView, _ ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            // The local record is not touched here; it is saved only in changePushState once the
            // presenter reports the new state.
            presenter.setPush(if (this.switch_setting.isChecked) 1 else 0)
        }
    }

    private fun initOnClickListener() {
        this.product_rl.setOnClickListener(onClick)
        this.about_us_rl.setOnClickListener(onClick)
        this.contact_us_rl.setOnClickListener(onClick)
        this.cancel_rl.setOnClickListener(onClick)
        this.agreement_secret.setOnClickListener(onClick)
        this.logout_btn.setOnClickListener(onClick)
    }

    /**
     * Builds a fresh dialog each time, and both buttons below check the phone field the same way
     * before calling the presenter.
     */
    private fun inputCheckPrompt() {
        val viewHolder = ViewHolder(
            LayoutInflater.from(this)
                .inflate(R.layout.dialog_input_code, null)
        )
        dialog = DialogPlus.newDialog(this)
            .setContentHolder(viewHolder)
            .create()
        val mobileEd = dialog.findViewById(R.id.mobile_ed) as EditText
        val verifyEd = dialog.findViewById(R.id.verify_code_ed) as EditText
        val verifyTv = dialog.findViewById(R.id.verify_code_tv) as TextView
        val left = dialog.findViewById(R.id.left_tv)
        val right = dialog.findViewById(R.id.right_tv)
        verifyTv.setOnClickListener {
            if (TextUtils.isEmpty(mobileEd.text)) {
                ToastUtils.showShort("手机号不能为空")
                return@setOnClickListener
            }
            // Only the length is checked: any 11 characters pass.
            if (mobileEd.text.length != 11) {
                ToastUtils.showShort("请输入正确的手机号")
                return@setOnClickListener
            }
            presenter.sendVerify(mobileEd.text.toString())
        }
        left.setOnClickListener { dialog.dismiss() }
        right.setOnClickListener {
            if (TextUtils.isEmpty(mobileEd.text)) {
                ToastUtils.showShort("手机号不能为空")
                return@setOnClickListener
            }
            if (mobileEd.text.length != 11) {
                ToastUtils.showShort("请输入正确的手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(verifyEd.text)) {
                ToastUtils.showShort("验证码不能为空")
                return@setOnClickListener
            }
            // On success the presenter calls removeAccountSucceed, which clears local data.
            presenter.removeAccount(mobileEd.text.toString(), verifyEd.text.toString())
        }
        dialog.show()
    }

    override fun serviceInfo(serviceInfoBean: ServiceInfoBean) {
        infoBean = serviceInfoBean
    }

    override fun changePushState(state: Int) {
        // Saves the state the presenter confirmed, so the switch matches it on the next visit.
        userBean.push_state = state
        userBean.save()
    }

    override fun logoutSucceed() {
        SpHelper.cleanToken()
        SpHelper.cleanRelative()
        LitePal.deleteAll(UserBean::class.java)
        // Login is started before every activity is finished, so the app still has a screen to
        // show.
        startActivity(Intent(this, LoginActivity::class.java))
        ActivityUtils.finishAllActivities()
    }

    override fun sendVerifySucceed() {
        // Looks the button up in the current dialog, so a dialog rebuilt after the request was
        // sent gets the countdown.
        val verifyTv = dialog.findViewById(R.id.verify_code_tv) as TextView
        verifyTv.isEnabled = false
        // Runs for 60000 ms with a tick each 1000 ms; the label shows whole seconds, e.g. 59400 ms
        // left gives "59S", and the button stays disabled until onFinish restores it.
        verifyTimer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                verifyTv.isEnabled = true
                verifyTv.text = "发送验证码"
            }

            override fun onTick(millisUntilFinished: Long) {
                verifyTv.text = "${millisUntilFinished / 1000}S"
            }
        }.start()
    }

    override fun removeAccountSucceed() {
        // Same cleanup as logoutSucceed, plus a success toast.
        SpHelper.cleanToken()
        SpHelper.cleanRelative()
        LitePal.deleteAll(UserBean::class.java)
        ToastUtils.showLong("注销成功")
        startActivity(Intent(this, LoginActivity::class.java))
        ActivityUtils.finishAllActivities()
    }

    override fun showLoading() {
        showDialog("")
    }

    override fun highLoading() {
        dialogDismiss()
    }

    /**
     * The message may be null and is passed to the toast as is.
     */
    override fun onMsg(message: String?) {
        ToastUtils.showShort(message)
    }

    override fun onDestroy() {
        // The countdown holds the dialog's views, so it ends with the screen.
        verifyTimer?.cancel()
        super.onDestroy()
    }
}
