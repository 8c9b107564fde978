/*
 * Binds each RenewBean to an item_renew row, showing its duration, price and description, and
 * registers pay_tv taps for the adapter's child-click listener.
 */
package com.example.liudaoxinkang.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.RenewBean

class RenewAdapter(data: ArrayList<RenewBean>) :
    BaseQuickAdapter<RenewBean, BaseViewHolder>(R.layout.item_renew, data) {
    override fun convert(helper: BaseViewHolder?, item: RenewBean?) {
        // A null item or field prints as the text null inside the day and price strings.
        helper?.setText(R.id.time_tv, "${item?.duration}天")
            ?.setText(R.id.price_tv, "￥${item?.price}")
            ?.setText(R.id.content_tv, item?.description)
            ?.addOnClickListener(R.id.pay_tv)
    }
}
