/*
 * Defines the MVP roles for service renewal. The model pages through RenewBean offers by start and
 * count, places an order by id and fetches payment data for Alipay as a String and WeChat as a
 * WeChatBean. Each result is pushed to a matching view callback. The view also swaps LoadSir page
 * states and ends refreshing.
 */
package com.example.liudaoxinkang.contract

import com.example.liudaoxinkang.bean.PlaceOrderBean
import com.example.liudaoxinkang.bean.RenewBean
import com.example.liudaoxinkang.bean.WeChatBean
import com.example.liudaoxinkang.interfaces.IBaseModel
import com.example.liudaoxinkang.interfaces.IBasePresenter
import com.example.liudaoxinkang.interfaces.IBaseView
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.kingja.loadsir.callback.Callback

/**
 *
 *  MVP模式服务充值的接口
 */

interface RenewContract {

    interface Model : IBaseModel {

        /**
         * start is an offset and count a page size, passed straight to the model.
         */
        fun renewList(start: Int, count: Int, observer: Observer<ArrayList<RenewBean>>)

        fun placeOrder(id: Int, observer: Observer<PlaceOrderBean>)

        fun aliPay(id: Int, observer: Observer<String>)

        fun weChatPay(id: Int, observer: Observer<WeChatBean>)
    }

    interface View : IBaseView {

        fun renewList(beans: ArrayList<RenewBean>)

        fun showCallback(callback: Class<out Callback>)

        fun finishRefresh()

        fun placeOrder(orderBean: PlaceOrderBean)

        /**
         * Alipay data arrives as one string, while WeChat data is a structured WeChatBean.
         */
        fun aliPayBean(aliStr: String)

        fun weChatBean(bean: WeChatBean)

    }

    interface Presenter : IBasePresenter {

        /**
         * The presenter takes no count, so the page size is fixed inside the presenter.
         */
        fun renewList(start: Int, isShowLoading: Boolean)

        fun placeOrder(id: Int)

        fun aliPay(id: Int)

        fun weChatPay(id: Int)
    }
}
