/*
 * Defines the MVP roles for sending a verification code to the phone number read from the view.
 * The view also gives the presenter control over its send button and label text.
 */
package com.example.liudaoxinkang.contract

import android.widget.TextView
import com.example.liudaoxinkang.interfaces.IBaseModel
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.interfaces.IBaseView
import com.example.liudaoxinkang.net.Retrofit.Observer

/**
 *
 *  MVP模式下发送验证码的接口
 */
interface SendVerifyContract {

    interface Model : IBaseModel {

        /**
         * The Int type is forwarded unchanged from the presenter's sendVerify call.
         */
        fun sendVerify(phone: String, type: Int, observer: Observer<Any>)

    }

    interface View : IBaseView {

        fun mobile(): String

        /**
         * Hands the actual TextView to the presenter, not just a value.
         */
        fun getVerifyTv(): TextView

        /**
         * Lets the presenter disable the send control and enable it again later.
         */
        fun setVerifyEnable(ifEnable: Boolean)

        fun updateVerifyTv(msg: String)

    }

    interface Presenter : IBasePresenter {

        fun sendVerify(type: Int)

    }
}
