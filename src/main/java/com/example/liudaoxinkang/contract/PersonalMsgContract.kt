/*
 * Defines the MVP roles for editing personal details and the avatar. For an edit, the presenter
 * reads name, gender, birthday, weight, height, email and avatar URL from the view, and the model
 * sends them as a string map. A separate path fetches a Qn token string and uploads an image. That
 * path reports both the local path and the resulting qnPath to the view.
 */
package com.example.liudaoxinkang.contract

import com.example.liudaoxinkang.interfaces.IBaseModel
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.interfaces.IBaseView
import com.example.liudaoxinkang.net.Retrofit.Observer

/**
 *
 *  MVP模式下个人信息的接口
 */
interface PersonalMsgContract {


    interface Model : IBaseModel {

        fun editUser(params: Map<String, String>, observer: Observer<Any>)
        /**
         * Returns the token as a plain String through the Observer.
         */
        fun getQnToken(observer: Observer<String>)
    }

    interface View : IBaseView {

        fun name(): String

        /**
         * Gender is an Int, unlike the other fields, which are all Strings.
         */
        fun gender(): Int

        fun birthday(): String

        fun weight(): String

        fun height(): String

        fun email(): String

        fun avatarUrl(): String

        fun editSucceed()

        /**
         * Receives both the local path passed to upLoadImg and the qnPath produced by the upload,
         * so the view can show one and store the other.
         */
        fun upLoadImgSuccess(path: String, qnPath: String)


    }

    interface Presenter : IBasePresenter {

        fun editUser()

        fun getQnToken()

        fun upLoadImg(path: String)

    }
}
