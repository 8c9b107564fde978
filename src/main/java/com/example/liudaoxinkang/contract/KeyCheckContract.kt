/*
 * Defines the MVP roles for checking whether a key is valid: the model sends the key and returns a
 * KeyCheckBean, and the view is given only an integer key id on success.
 */
package com.example.liudaoxinkang.contract

import com.example.liudaoxinkang.bean.KeyCheckBean
import com.example.liudaoxinkang.interfaces.IBaseModel
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.interfaces.IBaseView
import com.example.liudaoxinkang.net.Retrofit.Observer

/**
 *
 * @des    检测key的合法性
 *
 */
interface KeyCheckContract {

    interface Model : IBaseModel {

        fun check(key: String, observer: Observer<KeyCheckBean>)
    }

    interface View : IBaseView {

        /**
         * The view gets a bare Int rather than the bean, so the presenter must pull the id out of
         * the KeyCheckBean.
         */
        fun checkSucceed(keyId: Int)

    }

    interface Presenter : IBasePresenter {

        fun check(key: String)
    }
}
