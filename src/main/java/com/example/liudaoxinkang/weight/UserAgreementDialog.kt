/*
 * Modal DialogFragment showing an agreement notice with two links, a submit action and a back
 * action. onCreate reads an optional "url" argument. onCreateDialog builds a centered, full-width
 * Dialog with a transparent background from dialog_user_agreement. initView routes all four text
 * views to one shared click listener. Both links open ProductActivity with the url and a title.
 * Back finishes every activity, and submit records the first login, posts a PushEventBean and
 * closes the dialog.
 */
package com.example.liudaoxinkang.weight

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.event.PushEventBean
import com.example.liudaoxinkang.utils.SpHelper
import com.example.liudaoxinkang.view.activity.ProductActivity
import org.greenrobot.eventbus.EventBus

class UserAgreementDialog : DialogFragment() {

    private lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When no arguments were supplied, url is never assigned, so the listener checks
        // isInitialized before reading it.
        arguments?.apply {
            url = getString("url")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, R.style.NoticeDialog).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_user_agreement)
            // Outside taps do not close the notice, so the user leaves it only through submit or
            // back.
            setCanceledOnTouchOutside(false)

            val window = window
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setWindowAnimations(R.style.AnimBottom)

            // Throws NullPointerException when the dialog has no window, rather than silently
            // skipping the sizing below.
            val lp = window?.attributes ?: throw NullPointerException()
            lp.gravity = Gravity.CENTER
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT

            // Reassigning the attributes object is what makes the window apply the new gravity,
            // width and height.
            window.attributes = lp
        }

        initView(dialog)

        return dialog
    }

    /**
     * Each lookup is cast to TextView, so an id missing from the layout makes this throw while the
     * dialog is being created.
     */
    private fun initView(dialog: Dialog) {
        val titleView = dialog.findViewById<View>(R.id.tv_login_dialog_title) as TextView
        val title2View = dialog.findViewById<View>(R.id.tv_login_dialog_title2) as TextView
        val submitView = dialog.findViewById<View>(R.id.tv_login_dialog_submit) as TextView
        val backView = dialog.findViewById<View>(R.id.tv_login_dialog_back) as TextView
        titleView.setOnClickListener(listener)
        title2View.setOnClickListener(listener)
        submitView.setOnClickListener(listener)
        backView.setOnClickListener(listener)
    }

    /**
     * Dispatches on the clicked view's id; the two link branches differ only in the title extra,
     * and an uninitialized url is sent as an empty string.
     */
    var listener = View.OnClickListener {
        when (it.id) {
            R.id.tv_login_dialog_title -> {
                startActivity(
                        Intent(activity, ProductActivity::class.java).apply {
                            putExtra("url", if (::url.isInitialized) url else "")
                            putExtra("title", "用户协议")
                        }
                )
            }
            R.id.tv_login_dialog_title2 -> {
                startActivity(
                        Intent(activity, ProductActivity::class.java).apply {
                            putExtra("url", if (::url.isInitialized) url else "")
                            putExtra("title", "隐私政策")
                        }
                )
            }
            R.id.tv_login_dialog_back -> {
                // Finishes all activities through ActivityUtils without dismissing the dialog
                // itself.
                ActivityUtils.finishAllActivities()
            }
            // Unlike the link branches, this branch closes the dialog after recording the first
            // login and notifying EventBus subscribers.
            R.id.tv_login_dialog_submit -> {
                SpHelper.saveFirstLogin()
                EventBus.getDefault().post(PushEventBean())
                dismiss()
            }
        }
    }
}
