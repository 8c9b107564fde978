/*
 * Defines the MVP roles for login by building on the service-info roles. Every login model, view
 * and presenter therefore also carries serviceInfo. The view supplies mobile, password,
 * verification code, type, push id and a checkbox state through getters.
 */
package com.example.liudaoxinkang.contract

import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.net.Retrofit.Observer

/**
 *
 *  MVP模式下登录的接口
 */
interface LoginContract {

    interface Model : ServiceInfoContract.Model {

        /**
         * Login parameters travel as a string map and the result is a UserBean.
         */
        fun login(params: Map<String, String>, observer: Observer<UserBean>)

    }

    interface View : ServiceInfoContract.View {

        fun loginSucceed()

        /**
         * Exposes a checked state from the view that the presenter can read before logging in.
         */
        fun isCheck(): Boolean

        fun mobile(): String

        fun passWord(): String

        fun verify(): String

        fun type(): Int

        fun jpushId(): String
    }

    interface Presenter : ServiceInfoContract.Presenter {

        fun login()

    }
}
