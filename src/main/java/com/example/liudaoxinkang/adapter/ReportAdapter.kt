/*
 * Binds each ReportBean to an item_report row in one of two list modes chosen by type: 1 shows
 * blood-pressure and heart-rate readings with a graded status, and 2 shows a training-mode
 * summary. The single convert method first sets the selection background, then shows or hides
 * views by type and fills the fields. Last, it grades the pressure readings, colouring the status
 * and both pressure texts, and returns after the first grade that matches.
 */
package com.example.liudaoxinkang.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.ReportBean

/**
 * type is fixed for the whole adapter; a value other than 1 or 2 hides the measurement block,
 * training text and status, and fills only the time.
 */
class ReportAdapter(data: ArrayList<ReportBean>, private val type: Int) :
    BaseQuickAdapter<ReportBean, BaseViewHolder>(R.layout.item_report, data) {
    override fun convert(helper: BaseViewHolder?, item: ReportBean?) {
        // The background is set in both branches so a reused row never keeps the highlight of a
        // previously checked item.
        if (helper?.getView<RelativeLayout>(R.id.rl) != null) {
            // The !! needs a non-null item; a null item throws here before any other field is
            // bound.
            if (item?.isCheck!!) {
                helper.getView<RelativeLayout>(R.id.rl).setBackgroundColor(
                    mContext.resources.getColor(
                        R.color.f1
                    )
                )
            } else {
                helper.getView<RelativeLayout>(R.id.rl).setBackgroundColor(
                    mContext.resources.getColor(
                        R.color.white
                    )
                )
            }
        }

        val measureLl = helper?.getView<LinearLayout>(R.id.measure_ll)
        val trainInfoTv = helper?.getView<TextView>(R.id.train_info_tv)

        // Visibility is set again on every bind because row views are reused between items.
        measureLl?.visibility = if (type == 1) View.VISIBLE else View.GONE
        trainInfoTv?.visibility = if (type == 2) View.VISIBLE else View.GONE

        helper?.setText(R.id.time_tv, item?.add_time)
        var hpTv = helper?.getView<TextView>(R.id.high_pressure_tv)
        var lpTv = helper?.getView<TextView>(R.id.low_pressure_tv)
        var hrTv = helper?.getView<TextView>(R.id.heartRate_tv)
        var stateTv = helper?.getView<TextView>(R.id.state_tv)
        stateTv?.visibility = if (type == 1) View.VISIBLE else View.GONE

        when (type) {
            1 -> {
                hpTv?.text = item?.high_pressure.toString()
                lpTv?.text = item?.low_pressure.toString()
                hrTv?.text = item?.heart_rate.toString()
            }
            2 -> {
                // Builds one line such as 训练模式:标准模式,单双臂模式:双臂 for train_mode 2 and arm_mode 2; an
                // unmatched code adds nothing after its label.
                val sb = StringBuffer()
                sb.append("训练模式:")
                when (item?.train_mode) {
                    1 -> {
                        sb.append("初级模式,")
                    }
                    2 -> {
                        sb.append("标准模式,")
                    }
                    3 -> {
                        sb.append("双臂循环模式,")
                    }
                    4 -> {
                        sb.append("自定义,")
                    }
                }

                sb.append("单双臂模式:")
                when (item?.arm_mode) {
                    1 -> {
                        sb.append("单臂")
                    }
                    2 -> {
                        sb.append("双臂")
                    }
                    3 -> {
                        sb.append("但双臂交替")
                    }
                }
                trainInfoTv?.text = sb.toString()
            }
        }

        // Blood pressure grade, checked from the most severe down
        if (item?.high_pressure!! >= 180 || item.low_pressure >= 110) {
            // Grading runs for every type, so with type 2 the status text is still set even though
            // stateTv is hidden.
            stateTv?.text = "3级高血压"
            stateTv?.setTextColor(mContext.resources.getColor(R.color.txtRed))
            hpTv?.setTextColor(mContext.resources.getColor(R.color.txtRed))
            lpTv?.setTextColor(mContext.resources.getColor(R.color.txtRed))
            return
        }
        // Reached only below 180/110, so 165/95 is grade 2, while 185/95 was already taken by
        // grade 3.
        if (item.high_pressure >= 160 || item.low_pressure >= 100) {
            stateTv?.text = "2级高血压"
            stateTv?.setTextColor(mContext.resources.getColor(R.color.txtOrange))
            hpTv?.setTextColor(mContext.resources.getColor(R.color.txtOrange))
            lpTv?.setTextColor(mContext.resources.getColor(R.color.txtOrange))
            return
        }
        // Tested before grade 1 so that 145/85 reads as isolated systolic, while 150/95 fails the
        // diastolic test and drops to grade 1.
        if (item.high_pressure >= 140 && item.low_pressure < 90) {
            stateTv?.text = "单纯收缩期高血压"
            stateTv?.setTextColor(mContext.resources.getColor(R.color.txtBlue))
            hpTv?.setTextColor(mContext.resources.getColor(R.color.txtBlue))
            lpTv?.setTextColor(mContext.resources.getColor(R.color.txtBlue))
            return
        }
        // Here the systolic reading is below 140 unless the diastolic is 90 or more, so 135/92
        // lands in grade 1.
        if (item.high_pressure >= 140 || item.low_pressure >= 90) {
            stateTv?.text = "1级高血压"
            stateTv?.setTextColor(mContext.resources.getColor(R.color.txtYellow))
            hpTv?.setTextColor(mContext.resources.getColor(R.color.txtYellow))
            lpTv?.setTextColor(mContext.resources.getColor(R.color.txtYellow))
            return
        }
        // Either reading can reach the bound, as in the grades above. 125/75 lands here.
        if (item.high_pressure >= 120 || item.low_pressure >=80) {
            stateTv?.text = "正常高值"
            stateTv?.setTextColor(mContext.resources.getColor(R.color.txtViolet))
            hpTv?.setTextColor(mContext.resources.getColor(R.color.txtViolet))
            lpTv?.setTextColor(mContext.resources.getColor(R.color.txtViolet))
            return
        }
        // Both bounds must hold, so 85/70 fails here even though its diastolic value is in range.
        if (item.high_pressure >=90 && item.low_pressure >= 60) {
            stateTv?.text = "正常血压"
            stateTv?.setTextColor(mContext.resources.getColor(R.color.txtGreen))
            hpTv?.setTextColor(mContext.resources.getColor(R.color.txtGreen))
            lpTv?.setTextColor(mContext.resources.getColor(R.color.txtGreen))
            return
        }
        // At this point one reading is under its bound, as with 110/55 or 85/70.
        if (item.high_pressure < 90 || item.low_pressure < 60) {
            stateTv?.text = "低血压"
            stateTv?.setTextColor(mContext.resources.getColor(R.color.txtGreen))
            hpTv?.setTextColor(mContext.resources.getColor(R.color.txtLowGreen))
            lpTv?.setTextColor(mContext.resources.getColor(R.color.txtLowGreen))
            return
        }
    }
}
