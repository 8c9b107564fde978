/*
 * Shows a pull-to-refresh, pageable list of renewal packages and lets the user buy one with Alipay
 * or WeChat Pay. Tapping an item's pay button asks the presenter to place an order. Its placeOrder
 * callback opens a PayDialog, and the choice made there calls aliPay or weChatPay, which answer
 * through aliPayBean or weChatBean. Alipay results come back through the handler from a worker
 * thread, while WeChat results arrive as EventBus events, which is why init registers the
 * activity. The page field is shared by refresh, load-more and renewList.
 */
package com.example.liudaoxinkang.view.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.liudaoxinkang.App
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.adapter.RenewAdapter
import com.example.liudaoxinkang.bean.PlaceOrderBean
import com.example.liudaoxinkang.bean.RenewBean
import com.example.liudaoxinkang.bean.WeChatBean
import com.example.liudaoxinkang.bean.WechatPayStateBean
import com.example.liudaoxinkang.contract.RenewContract
import com.example.liudaoxinkang.presenter.RenewPresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper
import com.example.liudaoxinkang.utils.PayResult
import com.example.liudaoxinkang.weight.PayDialog
import com.example.liudaoxinkang.weight.SimplePaddingDecoration
import com.kingja.loadsir.callback.Callback
import com.tencent.mm.opensdk.modelpay.PayReq
import kotlinx.android.synthetic.main.layout_refresh_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RenewActivity : BaseTitleActivity<RenewContract.Presenter>(), RenewContract.View, BaseQuickAdapter.RequestLoadMoreListener {
    private lateinit var mAdapter: RenewAdapter
    /**
     * Zero-based page index: refresh resets it to 0, each load-more request increments it, and
     * renewList passes it on with the received items.
     */
    private var page=0
    /**
     * The same list instance backs the adapter, so position in the click listener indexes these
     * items.
     */
    private var beans=ArrayList<RenewBean>()
    private val SDK_PAY_FLAG = 1
    /**
     * Built on the main thread, so handleMessage can show toasts and start activities for results
     * posted from the Alipay worker thread.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // msg.obj is the map returned by payV2, cast without a check.
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    val resultInfo: String = payResult.getResult()
                    val resultStatus: String = payResult.getResultStatus()
                    // Only the status string "9000" counts as success; every other status shows
                    // the failure toast and keeps the screen open.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showLong("支付成功!")
                        startActivity(Intent(this@RenewActivity, PaySucceedActivity::class.java))
                        finish()
                    } else {
                        ToastUtils.showLong("支付失败")
                    }
                }
            }
        }
    }

    override fun initToolbar(toolbar: Toolbar) {
        helper = CustomToolbarHelper(this, toolbar)
        helper.showToolBarLeftBack()
        helper.showToolBarTitle("加值套餐购买")
    }

    override fun initPresenter(): RenewContract.Presenter {
        presenter = RenewPresenter(this)
        return presenter
    }

    override fun requestLayout(): Int {
        return R.layout.layout_refresh_layout
    }

    override fun init() {
        // Registration is what lets weChatPayEvent receive WeChat Pay results.
        EventBus.getDefault().register(this)
        initAdapter()
        // A pull-to-refresh restarts from page 0 and passes false, while the first load below
        // passes true.
        refresh.setOnRefreshListener {
            page=0
            presenter.renewList(page, false)
        }
        presenter.renewList(page, true)

    }

    private fun initAdapter() {
        mAdapter = RenewAdapter(beans)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.addItemDecoration(SimplePaddingDecoration(SizeUtils.dp2px(10f)))
        mAdapter.setOnLoadMoreListener(this, recycler)
        recycler.adapter = mAdapter
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.pay_tv -> {
                    presenter.placeOrder(mAdapter.data.get(position).id)
                }
            }
        }
    }

    private lateinit var payDiaLog: PayDialog
    /**
     * A new dialog is built for every placed order, and the field keeps only the latest one.
     */
    private fun initDialog(orderId: Int) {

        payDiaLog = PayDialog(this)
        payDiaLog.setListener(object : PayDialog.Listener {
            override fun pay(payState: Int) {
                // Any payState other than 1 or 2 does nothing.
                when (payState) {
                    1 -> {//支付宝支付
                        presenter.aliPay(orderId)
                    }
                    2 -> {//微信支付
                        presenter.weChatPay(orderId)
                    }
                }
            }
        })
        payDiaLog.show()
    }

    /**
     * Copies the signed prepay fields into a PayReq and sends it through the shared App.mWxApi.
     * The timestamp is converted because PayReq holds it as a string, and the outcome returns
     * later through weChatPayEvent.
     */
    override fun weChatBean(wxBean: WeChatBean) {
        val req = PayReq()
        req.appId = wxBean.appid
        req.partnerId = wxBean.partnerid
        req.prepayId = wxBean.prepayid
        req.packageValue = wxBean.packageX
        req.nonceStr = wxBean.noncestr
        req.timeStamp = wxBean.timestamp.toString()
        req.sign = wxBean.sign
        App.mWxApi.sendReq(req)
    }

    override fun aliPayBean(aliStr: String) {
        // payV2 blocks until payment ends, so it runs on a new thread and posts its result map to
        // the handler.
        Thread {
            val payTask = PayTask(this)
            val result = payTask.payV2(aliStr, true)
            handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget()
        }.start()
    }

    override fun finishRefresh() {
        refresh.finishRefresh()
    }

    override fun renewList(beans: ArrayList<RenewBean>) {
        initLoadMoreList(beans,this.beans,mAdapter,page)
    }

    override fun placeOrder(orderBean: PlaceOrderBean) {
        // The order id is parsed with toInt, so a non-numeric id throws NumberFormatException.
        initDialog(orderBean.id.toInt())
    }

    override fun showCallback(callback: Class<out Callback>) {
        loadService.showCallback(callback)
    }

    override fun highLoading() {
        dialogDismiss()
    }

    override fun showLoading() {
        showDialog("")
    }

    override fun onMsg(message: String) {
        ToastUtils.showShort(message)
    }

    /**
     * The page is advanced before the request, so the next page is fetched.
     */
    override fun onLoadMoreRequested() {
        page++
        presenter.renewList(page,false)
    }

    @Subscribe
    fun weChatPayEvent(event: WechatPayStateBean){
        // Codes 0, -1 and -2 map to success, error and cancel, and any other code is ignored.
        when(event.code){
            0 -> {
                ToastUtils.showShort("支付成功")
                finish()
                startActivity(Intent(this,PaySucceedActivity::class.java))
            }
            -1 -> {
                ToastUtils.showShort("出现未知错误")
            }
            -2 -> {
                ToastUtils.showShort("取消支付")
            }
        }
    }
}
