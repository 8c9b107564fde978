/*
 * Shows a health trend report in which two period tabs choose what the presenter loads, and four
 * metric tabs switch the chart line and the explanatory text. The flow runs from presenter.getData
 * to lineData, which stores the LineBean and renders the blood pressure text. The presenter sets
 * up the chart and toggles its lines through lineChart. Each position in tvList has a fixed role:
 * positions 0 and 1 are the week and month tabs, and positions 2 to 5 are the metric tabs. dayType
 * tracks the chosen period and is posted as an event when the screen is destroyed.
 */
package com.example.liudaoxinkang.view.activity

import android.content.Context
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.LineBean
import com.example.liudaoxinkang.bean.RefreshEventBean
import com.example.liudaoxinkang.contract.ReportContract
import com.example.liudaoxinkang.presenter.ReportPresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper
import com.github.mikephil.charting.charts.LineChart
import com.kingja.loadsir.callback.Callback

import org.greenrobot.eventbus.EventBus

//历史变化趋势报告
class ReportActivity : BaseTitleActivity<ReportContract.Presenter>(), ReportContract.View {
    /**
     * The order of this list is load-bearing, because initCheck and the click guard address views
     * by index. The adds in setOnClickListener must keep week, month, blood pressure, pulse
     * pressure, average pressure and heart rate in that order.
     */
    private val tvList: ArrayList<TextView> = ArrayList()
    private lateinit var lineBean: LineBean
    /**
     * 1 stands for week and 2 for month, the same numbers passed to getData. It starts at 1
     * because init loads period 1.
     */
    private var dayType = 1//查询类型
    override fun initToolbar(toolbar: Toolbar) {
        helper = CustomToolbarHelper(this, toolbar)
        helper.showToolBarLeftBack()
        helper.showToolBarTitle("历史变化趋势报告")
    }

    override fun initPresenter(): ReportContract.Presenter {
        presenter = ReportPresenter(this)
        return presenter
    }

    override fun requestLayout() = R.layout.activity_report

    override fun init() {
        setOnClickListener()
        (presenter as ReportPresenter).initLineChart()
        // Loads the week period first, which agrees with the initial dayType of 1.
        presenter.getData(1)
    }

    private fun setOnClickListener() {
        tvList.add(findViewById(R.id.week_tv))
        tvList.add(findViewById(R.id.month_tv))
        tvList.add(findViewById(R.id.blood_pressure_tv))
        tvList.add(findViewById(R.id.pulse_pressure_tv))
        tvList.add(findViewById(R.id.average_pressure_tv))
        tvList.add(findViewById(R.id.heart_tv))
        // All six tabs share one listener, and it tells them apart by view id.
        tvList.forEach { it.setOnClickListener(onClick) }
    }

    private val onClick = View.OnClickListener {
        // The chart toggles need the loaded data, so they do nothing until it has arrived.
        if (!this::lineBean.isInitialized && tvList.indexOf(it) > 1) return@OnClickListener
        // Each metric branch passes one index to initCheck, a second to setInfoTitle and a third
        // to setLineVisibility. These numbering schemes differ; for example, the heart rate tab
        // uses 5, 3 and 2.
        when (it.id) {
            R.id.blood_pressure_tv -> {//血压
                initCheck(2)
                setInfoTitle(0)
                (presenter as ReportPresenter).setLineVisibility(0, lineBean)
            }
            R.id.pulse_pressure_tv -> {//脉压
                initCheck(3)
                setInfoTitle(1)
                (presenter as ReportPresenter).setLineVisibility(3, lineBean)
            }
            R.id.average_pressure_tv -> {//平均动脉压
                initCheck(4)
                setInfoTitle(2)
                (presenter as ReportPresenter).setLineVisibility(4, lineBean)
            }
            R.id.heart_tv -> {//心率
                initCheck(5)
                setInfoTitle(3)
                (presenter as ReportPresenter).setLineVisibility(2, lineBean)
            }
            R.id.week_tv -> {//周
                // Data is fetched, and the selection reset to blood pressure as the reload does,
                // only when the period actually changes, so tapping the active tab again changes
                // nothing.
                if (dayType == 2) {
                    initCheck(0)
                    presenter.getData(1)
                }
                dayType = 1
            }
            R.id.month_tv -> {//月
                if (dayType == 1) {
                    initCheck(1)
                    presenter.getData(2)
                }
                dayType = 2
            }
        }
    }

    /**
     * For type 2 to 5, only that metric tab is highlighted. For type 0 or 1, that period tab's
     * text turns blue and the other's turns grey, and the highlight returns to the blood pressure
     * tab at index 2. For example, initCheck(1) colours the month tab's text blue, the week tab's
     * text grey, and highlights blood pressure.
     */
    private fun initCheck(type: Int) {
        for (i in 0 until tvList.size) {
            // Every metric tab background is reset first, so that at most one highlight remains
            // after the step below.
            if (i > 1) {
                tvList[i].setBackgroundResource(R.drawable.shape_solid_bc_radius8)
            }
        }
        if (type > 1) {//折线图切换
            tvList[type].setBackgroundResource(R.drawable.shape_solid_blue_radius8)
        } else {
            tvList[0].setTextColor(resources.getColor(R.color.three))
            tvList[1].setTextColor(resources.getColor(R.color.three))
            tvList[type].setTextColor(resources.getColor(R.color.main_blue))
            tvList[2].setBackgroundResource(R.drawable.shape_solid_blue_radius8)
        }
    }

    /**
     * Reads lineBean, so it must only run after lineData has stored one; the click guard and
     * lineData ensure this. Type 0 hides the normal-range note, while types 1 to 3 show it with
     * their own range text.
     */
    private fun setInfoTitle(type: Int) {
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.info_title_tv).text = "血压变化趋势图报告"
                findViewById<TextView>(R.id.line_chart_y_tv).text = "血压:mmHg"
                findViewById<TextView>(R.id.line_chart_tv).visibility = View.GONE
                // The report text is loaded as HTML with no base URL, so the WebView gets no
                // origin from which to resolve relative links.
                findViewById<WebView>(R.id.info_web).loadDataWithBaseURL(
                    null,
                    lineBean.blood_pressure,
                    "text/html",
                    "utf-8",
                    null
                )
            }
            1 -> {
                findViewById<TextView>(R.id.line_chart_y_tv).text = "脉压:mmHg"
                findViewById<TextView>(R.id.info_title_tv).text = "脉压变化趋势图报告"
                findViewById<TextView>(R.id.line_chart_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.line_chart_tv).text =
                    "注:脉压正常值在20~60mmHg之间"
                findViewById<WebView>(R.id.info_web).loadDataWithBaseURL(
                    null,
                    lineBean.plush_pressure,
                    "text/html",
                    "utf-8",
                    null
                )
            }
            2 -> {
                findViewById<TextView>(R.id.line_chart_y_tv).text = "平均动脉压:mmHg"
                findViewById<TextView>(R.id.info_title_tv).text = "平均动脉压变化趋势图报告"
                findViewById<TextView>(R.id.line_chart_tv).text =
                    "注:平均动脉压正常值在70~105mmHg之间"
                findViewById<TextView>(R.id.line_chart_tv).visibility = View.VISIBLE
                findViewById<WebView>(R.id.info_web).loadDataWithBaseURL(
                    null,
                    lineBean.avg_pressure,
                    "text/html",
                    "utf-8",
                    null
                )
            }
            3 -> {
                findViewById<TextView>(R.id.line_chart_y_tv).text = "心率:次/分钟"
                findViewById<TextView>(R.id.info_title_tv).text = "心率变化趋势图报告"
                findViewById<TextView>(R.id.line_chart_tv).text =
                    "注:正常心率:60~100次/分钟"
                findViewById<TextView>(R.id.line_chart_tv).visibility = View.VISIBLE
                findViewById<WebView>(R.id.info_web).loadDataWithBaseURL(
                    null,
                    lineBean.heart_rate,
                    "text/html",
                    "utf-8",
                    null
                )
            }
        }
    }

    /**
     * Each arriving data set resets the text panel to the blood pressure report. This matches the
     * blood pressure highlight that initCheck(0) or initCheck(1) sets on a period change.
     */
    override fun lineData(lineBean: LineBean) {
        this.lineBean = lineBean
        setInfoTitle(0)
    }

    override val context: Context get() = this

    override val lineChart: LineChart get() = findViewById<LineChart>(R.id.line_chart)

    override fun showCallback(callback: Class<out Callback>) {
        loadService.showCallback(callback)
    }

    override fun showLoading() {
        showDialog("")
    }

    override fun highLoading() {
        dialogDismiss()
    }

    override fun onMsg(message: String) {
        ToastUtils.showShort(message)
    }

    /**
     * A reload always requests period 1, whatever dayType holds.
     */
    override fun onNetReload(view: View?) {
        presenter.getData(1)
    }

    override fun onDestroy() {
        // Tells EventBus subscribers which period was chosen last, 1 or 2, just before the
        // activity is torn down.
        EventBus.getDefault().post(RefreshEventBean(dayType))
        super.onDestroy()
    }
}
