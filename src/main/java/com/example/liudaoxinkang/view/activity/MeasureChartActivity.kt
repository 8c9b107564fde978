/*
 * Shows a measurement report: once started, it registers six tab views and asks the presenter to
 * load the report whose id came in the Intent. The presenter answers through gageInfoBean, which
 * stores the report and selects tab 0. Later taps on tabs 0 to 4 highlight that tab and ask the
 * presenter to redraw the line chart. Tab 5 opens ReportActivity instead. The presenter fills the
 * text areas through the setters, and most of them hide their view when given empty text.
 */
package com.example.liudaoxinkang.view.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.InformDetailBean
import com.example.liudaoxinkang.contract.MeasureChartContract
import com.example.liudaoxinkang.presenter.MeasureChartPresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper
import com.github.mikephil.charting.charts.LineChart
import com.kingja.loadsir.callback.Callback

/**
 * 测量报告
 */
class MeasureChartActivity : BaseTitleActivity<MeasureChartContract.Presenter>(), MeasureChartContract.View {

    override fun initToolbar(toolbar: Toolbar?) {
        helper = CustomToolbarHelper(this, toolbar)
        helper.showToolBarLeftBack()
        helper.showToolBarTitle("测量报告")
    }

    /**
     * The presenter is kept in the inherited field, and initCheck casts it back to
     * MeasureChartPresenter to reach setLineChartData.
     */
    override fun initPresenter(): MeasureChartContract.Presenter {
        presenter = MeasureChartPresenter(this)
        return presenter
    }

    /**
     * Kept so onNetReload can ask for the same report again.
     */
    private var reportId = ""
    override fun init() {
        reportId = intent.getStringExtra("id")

        // Tabs are registered before the request because the reply calls initCheck(0), which
        // indexes viewList.
        setOnClickListener()
        presenter.gageInfo(reportId)
    }

    /**
     * The tapped view's position in viewList picks the action. Position 5 (blood_pressure_tv)
     * opens ReportActivity and leaves the current selection unchanged.
     */
    private val onClickListener: View.OnClickListener = View.OnClickListener { view ->
        if (viewList.indexOf(view) == 5) {
            val intent = Intent(this@MeasureChartActivity, ReportActivity::class.java)
            startActivity(intent)
            return@OnClickListener
        }
        // The charts need the report, so taps before it has arrived do nothing.
        if (!this::infoBean.isInitialized) return@OnClickListener
        initCheck(viewList.indexOf(view))
    }

    /**
     * The order of these adds fixes the tab indexes used everywhere else, so heart_beat_tv is 1
     * and avg_pulse_pressure_tv is 4. Reordering them changes which chart the presenter draws.
     */
    private fun setOnClickListener() {
        viewList.add(findViewById<TextView>(R.id.pulse_amplitude_tv))
        viewList.add(findViewById<TextView>(R.id.heart_beat_tv))
        viewList.add(findViewById<TextView>(R.id.heart_rate_tv))
        viewList.add(findViewById<TextView>(R.id.pulse_pressure_tv))
        viewList.add(findViewById<TextView>(R.id.avg_pulse_pressure_tv))
        viewList.add(findViewById<TextView>(R.id.blood_pressure_tv))

        for (textView in viewList) {
            textView.setOnClickListener(onClickListener)
        }
    }

    private var viewList = ArrayList<View>()
    /**
     * Every tab is reset to the plain background first, so only the chosen one stays highlighted.
     * Indexes 3 and 4 hide the chart container but still call the presenter with that index.
     */
    private fun initCheck(index: Int) {
        for (textView in viewList) {
                textView.setBackgroundResource(R.drawable.shape_solid_bc_radius8)
        }
        viewList[index].setBackgroundResource(R.drawable.shape_solid_blue_radius8)
        if (index!=3&&index!=4){
            findViewById<LinearLayout>(R.id.line_chart_ll).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.line_chart_ll).visibility = View.GONE
        }
        (presenter as MeasureChartPresenter).setLineChartData(infoBean, index)
    }

    override fun showLoading() {
        TODO("not implemented")
    }

    override fun highLoading() {
        TODO("not implemented")
    }

    /**
     * The presenter draws its data into this chart.
     */
    override fun getLineChart(): LineChart {
        return findViewById(R.id.line_chart)
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * Switches the inherited load-state service to the page the presenter asks for.
     */
    override fun showCallback(callback: Class<out Callback>) {
        loadService.showCallback(callback)
    }

    private lateinit var infoBean: InformDetailBean

    /**
     * Storing the report makes later tab taps work, and selecting index 0 draws the
     * pulse-amplitude chart straight away.
     */
    override fun gageInfoBean(infoBean: InformDetailBean) {
        this.infoBean = infoBean
        initCheck(0)
    }

    override fun setInfoTitle(info: String) {
        findViewById<TextView>(R.id.info_title_tv).text = info
    }

    override fun setInfo(info: String) {
        // An empty string hides the view, so sections without text take no space.
        findViewById<TextView>(R.id.info_tv).visibility = if(TextUtils.isEmpty(info)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.info_tv).text  = info
    }

    override fun setUpshotInfo(info: String) {
        findViewById<TextView>(R.id.upshot_info_tv).text = info
    }

    override fun setChartTitle(title: String) {
        findViewById<TextView>(R.id.line_chart_title_tv).visibility = if(TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.line_chart_title_tv).text = title
    }

    override fun setChartYText(text: String) {
        findViewById<TextView>(R.id.line_chart_y_tv).visibility = if(TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.line_chart_y_tv).text = text
    }

    override fun setChartInfo(info: String) {
        findViewById<TextView>(R.id.line_chart_info_tv).visibility = if(TextUtils.isEmpty(info)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.line_chart_info_tv).text = info
    }

    override fun setHeartNum(info: String) {
        findViewById<TextView>(R.id.line_chart_num_tv).text = info
    }

    override fun setAllTitle(title: String) {
        // This view is hidden when the title is made up only of digits, and shown otherwise.
        findViewById<TextView>(R.id.all_title_tv).visibility = if(TextUtils.isDigitsOnly(title)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.all_title_tv).text = title
    }

    override fun onMsg(message: String?) {
        ToastUtils.showShort(message)
    }

    /**
     * Retrying from a load-state page asks again for the same report id.
     */
    override fun onNetReload(view: View?) {
        presenter.gageInfo(reportId)
    }

    override fun requestLayout(): Int {
        return R.layout.activity_measure_chart
    }
}
