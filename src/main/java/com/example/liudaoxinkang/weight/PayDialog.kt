/*
 * Bottom sheet offering two payment rows, inflated from dialog_pay during construction. A tap on
 * either row closes the sheet and reports a fixed code to the registered Listener.
 */
package com.example.liudaoxinkang.weight

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.example.liudaoxinkang.R

class PayDialog(context: Context) : BottomSheetDialog(context) {

    /**
     * Must be set through setListener before either row is tapped, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: Listener

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    init {
        initView()
    }

    private fun initView() {

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_pay, null)

        // Dismisses first, then reports the choice: the ali_pay_rl row passes 1 and the
        // we_chat_pay_rl row passes 2.
        view.findViewById<RelativeLayout>(R.id.ali_pay_rl).setOnClickListener {
            dismiss()
            listener.pay(1)
        }

        view.findViewById<RelativeLayout>(R.id.we_chat_pay_rl).setOnClickListener {
            dismiss()
            listener.pay(2)
        }

        setContentView(view)

        setCanceledOnTouchOutside(true)
    }

    interface Listener {

        fun pay(payState: Int)
    }
}
