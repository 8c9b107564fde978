/*
 * Relative login screen: the check button sends the trimmed text of its single input to the
 * presenter. The presenter reports back through loginSucceed, onMsg and the
 * showLoading/highLoading pair. On success every open activity is finished and MainActivity starts
 * with the isRelative extra set to true.
 */
package com.example.liudaoxinkang.view.activity

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.contract.RelativeLoginContrat
import com.example.liudaoxinkang.presenter.RelativeLoginPresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper

import kotlinx.android.synthetic.main.activity_relative_login.*

class RelativeLoginActivity : BaseTitleActivity<RelativeLoginContrat.Presenter>(),RelativeLoginContrat.View {

    override fun initPresenter(): RelativeLoginContrat.Presenter {
        presenter = RelativeLoginPresenter(this)
        return presenter
    }

    override fun initToolbar(toolbar: Toolbar) {
        helper = CustomToolbarHelper(this, toolbar)
        helper.showToolBarTitle("亲友登录")
        helper.showToolBarLeftBack()
    }

    override fun init() {
        check_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // An empty string is passed on as is, because this screen does no checking of its
                // own.
                presenter.relativeLogin(ed.text.toString().trim())
            }
        })
    }

    override fun loginSucceed() {
        ActivityUtils.finishAllActivities()
        // Finishing all activities first means that pressing back from MainActivity does not
        // return to this login screen.
        startActivity(Intent(this,MainActivity::class.java).putExtra("isRelative",true))
    }

    override fun onMsg(message: String) {
        ToastUtils.showShort(message)
    }

    override fun showLoading() {
        showDialog("")
    }

    override fun highLoading() {
        // Dismisses the dialog opened by showLoading.
        dialogDismiss()
    }

    override fun requestLayout(): Int {
        return R.layout.activity_relative_login
    }
}
