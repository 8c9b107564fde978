/*
 * Defines the MVP roles for the settings page on top of the service-info roles. It covers logout,
 * push on/off, sending a verification code and removing the account. Each operation has a
 * presenter entry point, a model call with an Any-typed Observer and a view callback for success.
 */
package com.example.liudaoxinkang.contract

import com.example.liudaoxinkang.net.Retrofit.Observer

/**
 *
 *  MVP模式下设置页面的接口
 */
interface SettingContract {

    interface Model : ServiceInfoContract.Model {

        fun logout(token: String, observer: Observer<Any>)

        fun setPush(pushState: Int, observer: Observer<Any>)

        /**
         * Unlike SendVerifyContract, this call has no type argument, only the phone number.
         */
        fun sendVerify(phone: String, observer: Observer<Any>)

        /**
         * Account removal needs the token plus phone and verification code, so a code is normally
         * sent first through sendVerify.
         */
        fun removeAccount(token: String, phone: String, verify: String, observer: Observer<Any>)
    }

    interface View : ServiceInfoContract.View {

        fun logoutSucceed()

        /**
         * The view is handed the new push state as an Int so it can update its display.
         */
        fun changePushState(pushState: Int)

        fun sendVerifySucceed()

        fun removeAccountSucceed()
    }

    interface Presenter : ServiceInfoContract.Presenter {

        fun logout()

        fun sendVerify(phone: String)

        fun setPush(pushState: Int)

        fun removeAccount(phone: String, verify: String)
    }
}
