/*
 * Shows one text page under the shared title bar. It needs no presenter, so initPresenter returns
 * null and BaseActivity skips the detach call on destroy.
 */
package com.example.liudaoxinkang.view.activity

import android.support.v7.widget.Toolbar
import android.text.Html

import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper

import kotlinx.android.synthetic.main.activity_about_us.*

/**
 * 关于我们，显示设置页传来的"about"内容（可为HTML）
 */
class AboutUsActivity : BaseTitleActivity<IBasePresenter>() {

    override fun initToolbar(toolbar: Toolbar) {
        helper = CustomToolbarHelper(this, toolbar)
        helper.showToolBarLeftBack()
        helper.showToolBarTitle("关于我们")
    }

    override fun initPresenter(): IBasePresenter? = null

    override fun init() {
        // A missing extra falls back to an empty string, which leaves the text view empty.
        about_tv.text = Html.fromHtml(intent.getStringExtra("about") ?: "")
    }

    override fun requestLayout(): Int = R.layout.activity_about_us
}
