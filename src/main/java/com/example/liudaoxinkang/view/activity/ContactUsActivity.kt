/*
 * Shows contact details passed in as Intent extras, under the shared title bar and with no
 * presenter. Text extras fall back to empty strings, and images load through Glide.
 */
package com.example.liudaoxinkang.view.activity

import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper

import kotlinx.android.synthetic.main.activity_contact_us.*

/**
 * 联系我们：服务时间、服务热线、客服微信和公众号二维码。设置页未取到服务信息时没有这些extra，显示为空。
 */
class ContactUsActivity : BaseTitleActivity<IBasePresenter>() {

    override fun initToolbar(toolbar: Toolbar) {
        helper = CustomToolbarHelper(this, toolbar)
        helper.showToolBarLeftBack()
        helper.showToolBarTitle("联系我们")
    }

    override fun initPresenter(): IBasePresenter? = null

    override fun init() {
        service_hours_tv.text = intent.getStringExtra("service_hours") ?: ""
        hot_line_tv.text = intent.getStringExtra("hot_line") ?: ""
        loadImg(intent.getStringExtra("weChat_img"), wechat_iv)
        loadImg(intent.getStringExtra("weChat_public_img"), wechat_public_iv)
    }

    private fun loadImg(url: String?, iv: ImageView) {
        // An empty or missing URL skips Glide entirely, so the ImageView keeps whatever its layout
        // sets.
        if (!TextUtils.isEmpty(url)) {
            // Glide.with(this) ties the request to this Activity's lifecycle, so Glide cancels the
            // load when the page is destroyed.
            Glide.with(this).load(url).into(iv)
        }
    }

    override fun requestLayout(): Int = R.layout.activity_contact_us
}
