/*
 * Groups the model, view and presenter interfaces for changing an email. The model reports the
 * outcome of the request through an untyped Observer.
 */
package com.example.liudaoxinkang.interfaces

import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.net.Retrofit.Observer

interface EditEmailContract {
    interface Model : IBaseModel {
        fun editEmail(email: String, observer: Observer<Any>)
    }

    interface View : IBaseView {

    }

    interface Presenter : IBasePresenter {
        fun editEmail(email: String, userBean: UserBean)
    }
}
