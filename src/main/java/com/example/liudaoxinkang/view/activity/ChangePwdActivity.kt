/*
 * Final step of a password reset. It reads the mobile number and verification code from the
 * launching Intent, then submits them with the trimmed new password when the button is tapped. On
 * success it closes every activity and opens the login screen, so the user has to sign in again.
 */
package com.example.liudaoxinkang.view.activity

import android.content.Intent
import android.support.v7.widget.Toolbar
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.contract.ChangePwdContract
import com.example.liudaoxinkang.presenter.ChangePwdPresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper
import kotlinx.android.synthetic.main.activity_change_pwd.*

class ChangePwdActivity : BaseTitleActivity<ChangePwdContract.Presenter>(),ChangePwdContract.View {

    override fun initToolbar(toolbar: Toolbar?) {
        helper = CustomToolbarHelper(this,toolbar)
        helper.showToolBarLeftBack()
        helper.showToolBarTitle("重设密码")
    }

    override fun initPresenter(): ChangePwdContract.Presenter {
        presenter = ChangePwdPresenter(this)
        return presenter
    }

    private var mobile = ""
    private var verify = ""

    override fun init() {
        // Both extras are read once, in init, and reused on every submit.
        mobile = intent.getStringExtra("mobile")
        verify = intent.getStringExtra("verify")
        send_btn.setOnClickListener {
            // Surrounding spaces in the password are trimmed before sending.
            presenter.pwdEdit(mobile, verify, pwd_ed.text.toString().trim())
        }
    }

    override fun pwdEditSucceed() {
        // Every activity is finished before login starts, so back navigation cannot return to the
        // reset flow.
        ActivityUtils.finishAllActivities()
        startActivity(Intent(this, LoginActivity::class.java))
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

    override fun requestLayout() = R.layout.activity_change_pwd


}
