/*
 * Shows one training record as a line chart. The record id from the launching intent and the
 * stored token are sent through the presenter's informDetail. The result is then plotted point by
 * point into line_chat through the presenter's chart helpers. A network reload repeats the same
 * request.
 */
package com.example.liudaoxinkang.view.activity

import android.content.Context
import android.support.v7.widget.Toolbar
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.InformDetailBean
import com.example.liudaoxinkang.contract.InformDetailContract
import com.example.liudaoxinkang.presenter.TrainDetailPresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper
import com.example.liudaoxinkang.utils.SpHelper
import com.github.mikephil.charting.charts.LineChart

import kotlinx.android.synthetic.main.activity_train_detail.*

class TrainDetailActivity : BaseTitleActivity<InformDetailContract.Presenter>(),
        InformDetailContract.View {

    // Kept as a field so that onNetReload can repeat the request for the same record.
    private var reportId: String =""

    override fun requestLayout(): Int {
        return R.layout.activity_train_detail
    }

    override fun initToolbar(toolbar: Toolbar?) {
        helper= CustomToolbarHelper(this,toolbar)
        helper.showToolBarLeftBack()
        helper.showToolBarTitle("训练记录")

    }

    override fun initPresenter(): InformDetailContract.Presenter {
        presenter = TrainDetailPresenter(this)
        return presenter!!
    }

    override fun init() {
        // The launching intent must carry an "id" extra; a missing one returns null, and assigning
        // that to this non-null String throws.
        reportId = intent.getStringExtra("id")
        val token: String = SpHelper.getRelativeToken()
        presenter!!.informDetail(token,reportId,2)
    }

    override fun informDetail(bean: InformDetailBean) {
        (presenter as TrainDetailPresenter).initLineChart()
        bean.record_value?.let {
            if(it.isNotEmpty()){
                for (value in it){
                    (presenter as TrainDetailPresenter).addEntry(value.toFloat(),0)
                }
            }
        }
    }

    override fun showLoadCallback(callback: Class<out com.kingja.loadsir.callback.Callback>) {
        loadService.showCallback(callback)
    }

    // Exposes the layout's line_chat view to the presenter.
    override val lineChart: LineChart get() {
        return line_chat
    }

    override val lineChartHeart: LineChart get() {
        TODO("not implemented")
    }

    override fun showLoading() {
        showDialog("")
    }

    override fun highLoading() {
        dialogDismiss()
    }

    override fun onMsg(message: String?) {
        ToastUtils.showShort(message)
    }

     override val context: Context get() {
        return this
    }

    override fun onNetReload(v: View?) {
        val token: String = SpHelper.getRelativeToken()
        // Reads the token again, so a reload uses whatever token is stored at that moment.
        presenter!!.informDetail(token,reportId,2)
    }
}
