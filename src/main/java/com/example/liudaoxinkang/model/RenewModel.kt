/*
 * Network calls for the renewal page: a paged list of service plans, placing an order, and
 * fetching payment parameters for Alipay or WeChat Pay for a given id. Each method runs its
 * request on the IO scheduler and reports on the main thread through the Observer it is given, so
 * the presenter can update views directly. Nothing is cached between calls.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.bean.PlaceOrderBean
import com.example.liudaoxinkang.bean.RenewBean
import com.example.liudaoxinkang.bean.WeChatBean
import com.example.liudaoxinkang.contract.RenewContract
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RenewModel : RenewContract.Model {

    /**
     * start and count go to packgeList unchanged; this method does not check them.
     */
    override fun renewList(start: Int, count: Int, observer: Observer<ArrayList<RenewBean>>) {
        RetrofitManager.getSingleton().CustomService()
                .packgeList(start, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    override fun placeOrder(id: Int, observer: Observer<PlaceOrderBean>) {
        RetrofitManager.getSingleton().CustomService()
                .placeOrder(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * The Alipay parameters arrive as one String, while WeChat Pay needs the separate fields of
     * WeChatBean.
     */
    override fun aliPay(id: Int, observer: Observer<String>) {
        RetrofitManager.getSingleton().CustomService()
                .aliPay(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    override fun weChatPay(id: Int, observer: Observer<WeChatBean>) {
        RetrofitManager.getSingleton().CustomService()
                .weChatPay(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
