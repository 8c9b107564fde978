/*
 * Collects a phone number and a verification code, then opens ChangePwdActivity with both. The
 * activity is the SendVerifyContract view: the presenter reads the number through mobile() and
 * controls verify_tv's text and enabled state through updateVerifyTv and setVerifyEnable. Tapping
 * verify_tv asks the presenter to send a code. next_btn checks only the input format locally
 * before moving on. LoginActivity reaches this screen through its forgot-password link.
 */
package com.example.liudaoxinkang.view.activity

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.widget.TextView

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.contract.SendVerifyContract
import com.example.liudaoxinkang.presenter.SendVerifyPresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper

import kotlinx.android.synthetic.main.activity_check_mobile.*

/**
 * 验证手机号
 */
class CheckMobileActivity : BaseTitleActivity<SendVerifyContract.Presenter>(), SendVerifyContract.View {

    override fun mobile(): String {
        return mobile_ed.text.toString().trim()
    }

    override fun updateVerifyTv(msg: String) {
        verify_tv.text = msg
    }

    override fun getVerifyTv(): TextView  = verify_tv

    override fun setVerifyEnable(flag: Boolean) {
        verify_tv.isEnabled = flag
    }

    override fun showLoading() {
        showDialog("")
    }

    override fun highLoading() {
        dialogDismiss()
    }

    override fun onMsg(message: String?) {
        ToastUtils.showShort(message)
    }

    override fun requestLayout(): Int = R.layout.activity_check_mobile

    override fun initToolbar(toolbar: Toolbar) {
        helper = CustomToolbarHelper(this, toolbar)
        helper.showToolBarLeftBack()
        helper.showToolBarTitle("验证手机号")
    }

    override fun initPresenter(): SendVerifyContract.Presenter {
        presenter = SendVerifyPresenter(this)
        return presenter
    }

    override fun init() {
        verify_tv.setOnClickListener {
            // The argument 3 goes to the presenter unchanged; the number to send to is not passed
            // and comes from mobile().
            presenter.sendVerify(3)
        }

        next_btn.setOnClickListener {
            val mobile = mobile_ed.text.toString().trim()
            // The number is checked before the code, so a bad number is reported even when the
            // code is also empty.
            if (!RegexUtils.isMobileExact(mobile)) {
                onMsg("请输入正确的手机号码")
                return@setOnClickListener
            }

            val verify = verify_ed.text.toString().trim()
            // The code is trimmed first, so input made only of spaces counts as empty and is
            // rejected.
            if (TextUtils.isEmpty(verify)) {
                onMsg("请输入验证码")
                return@setOnClickListener
            }

            // The code is only checked for being non-empty here; both values go to
            // ChangePwdActivity as the "mobile" and "verify" extras.
            val intent = Intent(this, ChangePwdActivity::class.java)
            intent.putExtra("mobile", mobile_ed.text.toString().trim())
            intent.putExtra("verify", verify_ed.text.toString().trim())
            startActivity(intent)
        }
    }
}
