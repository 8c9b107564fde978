/*
 * Shows HTML text passed in from LoginActivity and checks a key the user types in. A tap on
 * check_btn sends the trimmed key to the presenter. When the presenter calls checkSucceed,
 * RegisterActivity opens with the returned keyId.
 */
package com.example.liudaoxinkang.view.activity

import android.content.Intent
import android.support.v7.widget.Toolbar

import com.blankj.utilcode.util.ToastUtils
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.contract.KeyCheckContract
import com.example.liudaoxinkang.presenter.KeyCheckPresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper

import kotlinx.android.synthetic.main.activity_key_check.*

@Suppress("DEPRECATION")
class KeyCheckActivity : BaseTitleActivity<KeyCheckContract.Presenter>(), KeyCheckContract.View {
    override fun requestLayout(): Int {
        return R.layout.activity_key_check
    }

    override fun initToolbar(toolbar: Toolbar?) {
        helper = CustomToolbarHelper(this, toolbar)
        helper.showToolBarLeftBack()
        helper.showToolBarTitle("验证金钥")
    }

    override fun initPresenter(): KeyCheckContract.Presenter {
        presenter = KeyCheckPresenter(this)
        return presenter
    }

    override fun init() {
        val publicize = intent.getStringExtra("publicize")

        // The "publicize" extra is rendered as UTF-8 HTML with no base URL. LoginActivity sends an
        // empty string when service info has not arrived, which leaves the page blank.
        webView.loadDataWithBaseURL(null,publicize,"text/html", "utf-8",null)
        check_btn.setOnClickListener {
            presenter.check(key_ed.text.toString().trim())
        }
    }

    override fun checkSucceed(keyId: Int) {
        // keyId is forwarded as an Int extra under "keyId" for the registration screen.
        startActivity(Intent(this, RegisterActivity::class.java).putExtra("keyId", keyId))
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
}
