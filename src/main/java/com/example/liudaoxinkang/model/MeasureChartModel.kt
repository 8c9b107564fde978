/*
 * Requests gauge data for one id under relativeToken and returns it as an InformDetailBean, the
 * same type InformDetailModel yields. The call runs on IO and results arrive on the main thread.
 */
package com.example.liudaoxinkang.model

import com.example.liudaoxinkang.bean.InformDetailBean
import com.example.liudaoxinkang.contract.MeasureChartContract
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MeasureChartModel : MeasureChartContract.Model {
    /**
     * gageInfo forwards to the service's gaugeInfo. Renaming gageInfo breaks the override of the
     * contract method, and renaming gaugeInfo breaks the service call.
     */
    override fun gageInfo(relativeToken: String, id: String, observer: Observer<InformDetailBean>) {
        RetrofitManager.getSingleton().CustomService()
                .gaugeInfo(relativeToken, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
