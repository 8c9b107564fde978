/*
 * Defines the MVP roles for registration on top of the send-verify roles. A registration screen
 * therefore also sends codes and supplies mobile() through the inherited view. The view provides
 * every form field through getters, and success delivers the new UserBean.
 */
package com.example.liudaoxinkang.contract

import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.net.Retrofit.Observer

/**
 *
 *  MVP模式下注册的接口
 */
interface RegisterContract {

    interface Model : SendVerifyContract.Model {

        fun register(params: Map<String, String>, observer: Observer<UserBean>)
    }

    interface View : SendVerifyContract.View {

        fun registerSucceed(userBean: UserBean)

        /**
         * keyId is an Int, the same type KeyCheckContract hands to its view on a successful key
         * check.
         */
        fun keyId(): Int

        fun name(): String

        fun verify(): String

        fun passWord(): String

        /**
         * Gives a second password entry so it can be compared with passWord() before submitting.
         */
        fun passWordAgain(): String

        fun height(): String

        fun birthday(): String

        fun gender(): Int

        fun email(): String

        fun inviteCode(): String

        fun jPushId(): String

        fun bodyWeight(): String

    }

    interface Presenter : SendVerifyContract.Presenter {

        fun register()

    }
}
