/*
 * Shows a paged list of report records for one type (1 or 2, per the type comment), fetched by
 * HistoryReportPresenter, which reads the time range, month, page and type back through this
 * view's getters rather than taking arguments. Pull-to-refresh, a matching TimeBean event and
 * network reload reset page to 0 before asking for data, while load-more increments it first.
 * Fetched rows arrive in report() and are merged into the list the adapter shares. Tapping a row
 * marks it checked and opens a detail screen picked by type.
 */
package com.example.liudaoxinkang.view.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.adapter.ReportAdapter
import com.example.liudaoxinkang.bean.ReportBean
import com.example.liudaoxinkang.bean.TimeBean
import com.example.liudaoxinkang.contract.HistoryReportContract
import com.example.liudaoxinkang.presenter.HistoryReportPresenter
import com.example.liudaoxinkang.view.activity.MeasureDetailActivity
import com.example.liudaoxinkang.view.activity.TrainDetailActivity
import com.example.liudaoxinkang.weight.SimplePaddingDecoration
import com.kingja.loadsir.callback.Callback

import kotlinx.android.synthetic.main.layout_refresh_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 *@describe：历史报告
 */
class ReportFragment : BaseFragment<HistoryReportContract.Presenter>(), HistoryReportContract.View,
    BaseQuickAdapter.RequestLoadMoreListener {

    private lateinit var mAdapter: ReportAdapter

    /**
     * The same list object is given to the adapter and to initLoadMoreList, so rows merged into it
     * are the rows the adapter shows.
     */
    private var beans = ArrayList<ReportBean>()
    /**
     * Zero-based page index, exposed to the presenter through start().
     */
    private var page = 0

    /**
     * The three filter strings stay empty until a TimeBean for this tab arrives.
     */
    private var startTime = ""
    private var endTime = ""
    private var month = ""

    /**
     * 1 肌力测试 2 训练结果
     */
    private var type = 0
    override fun ktInitView() {
        // Registration lets EventBus deliver TimeBean posts to selectTimeEvent.
        EventBus.getDefault().register(this)
        // type is passed by value here, so it must already be set by initData; a later change to
        // type is not seen by the adapter.
        mAdapter = ReportAdapter(beans, type)
        recycler.layoutManager = LinearLayoutManager(mActivity)
        recycler.addItemDecoration(SimplePaddingDecoration(mActivity))
        mAdapter.setOnLoadMoreListener(this, recycler)
        recycler.adapter = mAdapter
        mAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                mAdapter.data[position].isCheck = true
                mAdapter.notifyItemChanged(position)
                // Any type other than 1 or 2 opens nothing on tap.
                when (type) {
                    1 -> {
                        startActivity(
                            Intent(mActivity, MeasureDetailActivity::class.java)
                                .putExtra("id", mAdapter.data[position].id.toString())
                        )
                    }
                    2 -> {
                        startActivity(
                            Intent(mActivity, TrainDetailActivity::class.java)
                                .putExtra("id", mAdapter.data[position].id.toString())
                        )
                    }
                }

            }

        refresh.setOnRefreshListener {
            // Refresh reloads from the first page.
            page = 0
            presenter.report(false)
        }
    }

    @Subscribe
    fun selectTimeEvent(bean: TimeBean) {
        // The event's flag names the tab it was chosen on; the other tab keeps its own list.
        if (bean.flag != type) return
        startTime = bean.startTime
        endTime = bean.endTime
        month = bean.month
        // The event's month is stored in month. The presenter reads it back through month().
        page = 0
        presenter.report(false)
    }

    override fun initData(bundle: Bundle?) {
        // Without a bundle type keeps 0, and Bundle.getInt gives 0 for a missing key, so taps then
        // open no detail screen.
        type = bundle?.getInt("type") ?: type
    }
    override fun setLayoutResourceId(): Any {
        return R.layout.layout_refresh_layout
    }

    override fun initPresenter(): HistoryReportContract.Presenter {
        presenter = HistoryReportPresenter(this)
        return presenter
    }

    override fun report(beans: ArrayList<ReportBean>) {
        // page is the value set before the request, e.g. 0 after refresh or 3 after three
        // load-more calls.
        initLoadMoreList(beans, this.beans, mAdapter, page)
    }

    override fun startTime(): String {
        return startTime
    }

    override fun endTime(): String {
        return endTime
    }

    override fun month(): String {
        return month
    }

    override fun start(): Int {
        return page
    }

    override fun type(): Int {
        return type
    }

    override fun showCallback(status: Class<out Callback>) {
        loadService.showCallback(status)
    }

    override fun finishRefresh() {
        refresh.finishRefresh()
    }
    override fun showLoading() {
        TODO("not implemented")
    }

    override fun highLoading() {
        TODO("not implemented")
    }

    override fun onMsg(msg: String) {
        ToastUtils.showShort(msg)
    }

    override fun onLoadMoreRequested() {
        // Incremented before the request so the presenter reads the next page, e.g. 0 becomes 1
        // via start().
        page++
        presenter.report(false)
    }

    override fun onLazyLoad() {
        presenter.report(true)
    }

    override fun onNetReload() {
        page = 0
        // Same first-page reset as refresh, but calls report(true) like onLazyLoad does.
        presenter.report(true)
    }



}
