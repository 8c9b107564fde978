/*
 * Defines the MVP roles for changing a password: the presenter takes mobile, verification code and
 * new password, the model submits those three values and reports back through an Observer, and the
 * view is only told that the change succeeded.
 */
package com.example.liudaoxinkang.contract

import com.example.liudaoxinkang.interfaces.IBaseModel
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.interfaces.IBaseView
import com.example.liudaoxinkang.net.Retrofit.Observer

/**
 *
 * @des     修改密码
 */
interface ChangePwdContract {

    interface Model : IBaseModel {

        /**
         * The Observer is typed Any, so no particular response shape is declared for this call.
         */
        fun pwdEdit(mobile: String, verify: String, newPassword: String, observer: Observer<Any>)
    }

    interface View : IBaseView {

        fun pwdEditSucceed()
    }

    interface Presenter : IBasePresenter {

        fun pwdEdit(mobile: String, verify: String, newPassword: String)
    }
}
