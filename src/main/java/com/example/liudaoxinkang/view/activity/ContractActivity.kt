/*
 * Edits the contact email of the locally stored user. init loads the first UserBean row through
 * LitePal and fills email_ed from it. The toolbar's "保存" text then hands the trimmed email and
 * that same bean to the presenter. Saving therefore depends on init having set userBean first.
 */
package com.example.liudaoxinkang.view.activity

import android.support.v7.widget.Toolbar

import com.blankj.utilcode.util.ToastUtils
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.interfaces.EditEmailContract
import com.example.liudaoxinkang.presenter.EditEmailPresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper

import kotlinx.android.synthetic.main.activity_contract.*

import org.litepal.LitePal

/**
 * 联系人
 */
class ContractActivity : BaseTitleActivity<EditEmailContract.Presenter>(), EditEmailContract.View {

    /**
     * Set in init from the local database and reused by the save action, so both work on the same
     * record.
     */
    private lateinit var userBean: UserBean

    override fun requestLayout(): Int = R.layout.activity_contract

    override fun initToolbar(toolbar: Toolbar?) {
        helper = CustomToolbarHelper(this, toolbar)
        helper.showToolBarLeftBack()
        helper.showToolBarTitle("联系人")
        helper.showToolBarRightText("保存", object : CustomToolbarHelper.RightClick {
            override fun rightClick() {
                // The trimmed field text is sent without local checks, so any format rule is left
                // to the presenter.
                presenter.editEmail(email_ed.text.toString().trim(), userBean)
            }
        })
    }

    override fun initPresenter(): EditEmailContract.Presenter {
        presenter = EditEmailPresenter(this)
        return presenter
    }

    override fun init() {
        userBean = LitePal.findFirst(UserBean::class.java)
        email_ed.setText(userBean.contact_email)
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
