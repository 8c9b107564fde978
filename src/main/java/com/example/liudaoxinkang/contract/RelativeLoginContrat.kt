/*
 * Defines the MVP roles for a relative's login with a look code: the model returns a UserBean, and
 * the view only learns that login succeeded.
 */
package com.example.liudaoxinkang.contract

import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.interfaces.IBaseModel
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.interfaces.IBaseView
import com.example.liudaoxinkang.net.Retrofit.Observer

interface RelativeLoginContrat {

    interface Model : IBaseModel {

        /**
         * The single lookCode string is the only credential passed.
         */
        fun relativeLogin(lookCode: String, observer: Observer<UserBean>)

    }

    interface View : IBaseView {

        fun loginSucceed()

    }

    interface Presenter : IBasePresenter {

        fun relativeLogin(lookCode: String)
    }
}
