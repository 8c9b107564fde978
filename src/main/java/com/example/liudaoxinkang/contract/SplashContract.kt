/*
 * Defines the MVP roles for automatic login on the splash screen: the model logs in with a token
 * and returns a UserBean, and the view is told only that login succeeded.
 */
package com.example.liudaoxinkang.contract

import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.interfaces.IBaseModel
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.interfaces.IBaseView
import com.example.liudaoxinkang.net.Retrofit.Observer

/**
 *
 *  MVP模式SplashActivity的接口
 */
interface SplashContract {

    interface Model : IBaseModel{

        fun autoLogin(token:String, observer: Observer<UserBean>)

    }

    interface View : IBaseView{

        fun loginSuccess()
    }

    interface Presenter : IBasePresenter{

        /**
         * Takes no token, so the presenter has to supply one to the model.
         */
        fun autoLogin()

    }
}
