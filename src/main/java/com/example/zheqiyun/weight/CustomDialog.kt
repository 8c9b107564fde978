/*
 * Centered confirm dialog with a title, a message and left and right buttons, built from
 * dialog_custom_ios during construction. Every setter returns the dialog itself, so calls chain,
 * e.g. CustomDialog(ctx).setTitle(t).setListener(l).show(). Button taps hand the dialog to the
 * Listener, which decides whether to dismiss it, since no tap handler here dismisses. show() sizes
 * the window only after super.show().
 */
package com.example.zheqiyun.weight

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.example.liudaoxinkang.R

class CustomDialog(
        mContext: Context
) : Dialog(mContext, R.style.NoticeDialog) {

    private lateinit var titleTv: TextView
    private lateinit var contentTv: TextView
    private lateinit var leftTv: TextView
    private lateinit var rightTv: TextView

    /**
     * Must be assigned through setListener before either button is tapped, or the lateinit read
     * throws.
     */
    private lateinit var listener: Listener

    fun setListener(listener: Listener): CustomDialog {
        this.listener = listener
        return this
    }

    init {
        initView()
    }

    private fun initView() {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_custom_ios, null)
        titleTv = view.findViewById(R.id.title_tv)
        contentTv = view.findViewById(R.id.content_tv)
        leftTv = view.findViewById(R.id.left_tv)
        rightTv = view.findViewById(R.id.right_tv)

        leftTv.setOnClickListener {
            listener.leftClick(this)
        }

        rightTv.setOnClickListener {
            listener.rightClick(this)
        }

        setContentView(view)

        // Default set at construction; setCanOutside and setCanBack can change cancel behaviour
        // afterwards.
        setCanceledOnTouchOutside(false)
    }

    fun setCanOutside(cancel: Boolean): CustomDialog {
        super.setCanceledOnTouchOutside(cancel)
        return this
    }

    fun setCanBack(flag: Boolean): CustomDialog {
        super.setCancelable(flag)
        return this
    }

    fun setTitle(title: String): CustomDialog {
        // An empty title hides the title view, and the text is assigned either way.
        if (TextUtils.isEmpty(title)) {
            titleTv.visibility = View.GONE
        }
        titleTv.text = title
        return this
    }

    fun setContent(content: String): CustomDialog {
        contentTv.text = content
        return this
    }

    fun setLeftText(text: String): CustomDialog {
        // Same rule as setTitle: empty text hides the left button, and setRightText does the same
        // for the right one.
        if (TextUtils.isEmpty(text)) {
            leftTv.visibility = View.GONE
        }
        leftTv.text = text
        return this
    }

    fun setRightText(text: String): CustomDialog {
        if (TextUtils.isEmpty(text)) {
            rightTv.visibility = View.GONE
        }
        rightTv.text = text
        return this
    }

    /**
     * Attributes are applied after super.show() has displayed the window; the width is 246dp
     * converted to pixels, e.g. 738px at density 3.
     */
    override fun show() {
        super.show()

        val window = window
        val lp = window.attributes

        lp.gravity = Gravity.CENTER
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.width = SizeUtils.dp2px(246f)

        window.attributes = lp
    }

    interface Listener {
        fun leftClick(dialog: CustomDialog)

        fun rightClick(dialog: CustomDialog)
    }
}
