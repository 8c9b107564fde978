/*
 * Defines the MVP roles for fetching service information. The model needs a token and returns a
 * ServiceInfoBean for the view. The login and settings contracts extend these roles.
 */
package com.example.liudaoxinkang.contract

import com.example.liudaoxinkang.bean.ServiceInfoBean
import com.example.liudaoxinkang.interfaces.IBaseModel
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.interfaces.IBaseView
import com.example.liudaoxinkang.net.Retrofit.Observer

/**
 *
 *  MVP模式获取服务信息的接口
 */
interface ServiceInfoContract {

    interface Model : IBaseModel {

        fun serviceInfo(token: String, observer: Observer<ServiceInfoBean>)

    }

    interface View : IBaseView {

        fun serviceInfo(serviceInfoBean: ServiceInfoBean)

    }

    interface Presenter : IBasePresenter {

        /**
         * Takes no token, unlike the model call, so the presenter must provide one itself.
         */
        fun serviceInfo()

    }
}
