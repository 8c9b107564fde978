/*
 * Runs the main screen's logic: it loads chart data and version info through MainModel and draws
 * three curves (high pressure, low pressure, heart rate) on the view's LineChart. It also runs the
 * app-update flow, from the version check through the dialog, the download and the install.
 * initLineChart must run first, because it assigns the lateinit mLineData and xAxis that
 * initLineData, setXAxis and addEntry use. After that, initLineData clears the three data sets,
 * resets the zoom and fills them again from a LineBean. The series index used by addEntry is the
 * order in which initLine adds the data sets: blue 0, green 1, red 2.
 */
package com.example.liudaoxinkang.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Matrix
import android.graphics.Typeface

import com.blankj.utilcode.util.AppUtils
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.LineBean
import com.example.liudaoxinkang.bean.VersionBean
import com.example.liudaoxinkang.contract.MainContract
import com.example.liudaoxinkang.model.MainModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.utils.LabelFormatter
import com.example.liudaoxinkang.weight.MainMarkerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.listener.BarLineChartTouchListener
import com.maning.updatelibrary.InstallUtils

import io.reactivex.disposables.Disposable


class MainPresenter(view: MainContract.View):BasePresenter<MainContract.View>(view), MainContract.Presenter{
    /**
     * Assigned and attached to the chart in initLineChart; any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLineData: LineData
    private val model = MainModel()


    private val blueList = ArrayList<Float>()
    private val greenList = ArrayList<Float>()
    private val redList = ArrayList<Float>()
    private val blueEntries = ArrayList<Entry>()
    private val greenEntries = ArrayList<Entry>()
    private val redEntries = ArrayList<Entry>()
    /**
     * The labels appear in the legend; each data set wraps its own entries list, so entries added
     * to the LineData land in these lists.
     */
    private val blueDataSet = LineDataSet(blueEntries, "高压mmHg")
    private val greenDataSet = LineDataSet(greenEntries, "低压mmHg")
    private val redDataSet = LineDataSet(redEntries, "心率 次/分")

    private lateinit var xAxis:XAxis

    /**
     * While a request runs, OnDisposable registers the subscription and shows loading, and
     * completion or failure hides it again. A null bean is ignored, and server-side failure
     * messages are only shown as text.
     */
    override fun lineInfo(type:Int) {
        model.lineInfo(type,object : Observer<LineBean>(){
            override fun OnSuccess(t: LineBean?, message: String?) {
                if (t!=null)
                    view.lineInfo(t)
            }

            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view.onMsg(e?.errorStr)
                view.highLoading()
            }

            override fun OnCompleted() {
                view.highLoading()
            }

            override fun OnFailMessage(message: String, code: Int) {
                view.onMsg(message)
            }

            override fun OnDisposable(d: Disposable) {
               register(d)
                view.showLoading()
            }

        })

    }

    @SuppressLint("NewApi")
    fun initLineData(beans:LineBean){
        // Empties every data set one point at a time; count is read before the inner loop because
        // entryCount shrinks with each removal.
        for (m in 0 until mLineData.dataSetCount){
            val count = mLineData.dataSets[m].entryCount
            for (n in 0 until  count){
                mLineData.dataSets[m].removeFirst()
            }
        }
        // Resets the zoom to 1x and applies an identity matrix, so new data is not drawn with the
        // previous pan or zoom. stopDeceleration then halts any fling still running.
        view.lineChart.setScaleMinima(1F,1F)
        view.lineChart.viewPortHandler.refresh(Matrix(), view.lineChart, true)
        (view.lineChart.onTouchListener as BarLineChartTouchListener).stopDeceleration()
        // Labels are set first so that axisMaximum matches the number of days before any points
        // are added.
        setXAxis(beans.time)

        // m picks the series (0 blue, 1 green, 2 red) and the value at index m of each reading.
        // Every reading array needs at least three values.
        for (m in 0..2){
            for (n in beans.list.indices){
                for (h in beans.list[n].indices){
                    // The readings of day n are spread evenly over [n, n+1). For example, day 2
                    // with 4 readings gives x = 2, 2.25, 2.5 and 2.75.
                    addEntry(beans.list[n][h][m].toFloat(), n + h.toFloat() / beans.list[n].size, m)
                }
            }
        }

    }

    /**
     * LabelFormatter turns x positions into these labels. Setting the axis maximum to the label
     * count, for example 7 labels giving 0 to 7, leaves room for the fractional x values of the
     * last day.
     */
    fun setXAxis(label:List<String>) {
        val formatter = LabelFormatter(label)
        xAxis.valueFormatter = formatter
        xAxis.axisMaximum = label.size.toFloat()
        view.lineChart.invalidate()
    }

    /**
     * The order matters: the LineData must be on the chart before initLine, because createLine
     * adds data sets through lineChart.lineData.
     */
    override fun initLineChart() {
        val lineChart = view.lineChart
        mLineData = LineData()
        lineChart.setData(mLineData)
        setChartBasicAttr(lineChart)
        setXYAxis(lineChart)
        initLine(lineChart)
        val legend = lineChart.legend
        createLegend(legend)
        initMarkerView()

    }
    private fun setChartBasicAttr(lineChart: LineChart) {
        lineChart.setBackgroundResource(R.color.white)
        lineChart.setDrawGridBackground(false)
        lineChart.setDragEnabled(true)
        lineChart.setScaleEnabled(true)
        lineChart.setTouchEnabled(true)
        lineChart.setDrawBorders(false)
        lineChart.setScaleEnabled(true)
        // A touch highlights a point only when it lies within this distance of the touch.
        lineChart.setMaxHighlightDistance(10F)
        // The chart animates along the x axis over 1000 ms.
        lineChart.animateX(1000)
        val description = Description()
        description.text = "日期"
        description.textSize = 12F
        description.textColor = view.context.resources.getColor(R.color.simple_black)
        description.typeface = Typeface.DEFAULT_BOLD
        lineChart.description = description

    }
    @SuppressLint("NewApi")
    private fun setXYAxis(lineChart: LineChart) {
        // 横坐标轴
        xAxis = lineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawAxisLine(false)
        xAxis.textColor = view.context.resources.getColor(R.color.simple_black)
        xAxis.textSize = 10F
        // Granularity 1 keeps axis steps whole, so labels fall on day indices that LabelFormatter
        // can map.
        xAxis.granularity = 1F
        xAxis.axisMinimum = 0F
        xAxis.setLabelCount(7)

        // 纵坐标轴
        val yAxisLeft = lineChart.axisLeft
        val yAxisRight = lineChart.axisRight
        // Only the left axis is shown, on a fixed 0 to 200 scale that the pressure and heart-rate
        // curves share.
        yAxisRight.isEnabled = false
        yAxisLeft.axisMinimum = 0F
        yAxisLeft.axisMaximum = 200F
        yAxisLeft.granularity = 1F
        yAxisLeft.setLabelCount(10)

    }
    private fun createLegend(legend:Legend) {
        legend.form = Legend.LegendForm.LINE
        legend.textSize = 12F
        legend.typeface = Typeface.DEFAULT_BOLD
        legend.textColor = view.context.resources.getColor(R.color.simple_black)
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
    }
    private fun initMarkerView() {
        // The marker view receives the chart and is shown when a point is highlighted.
        val markerView = MainMarkerView(view.context,R.layout.layout_marker_view,view.lineChart)
        markerView.setChartView(view.lineChart)
        view.lineChart.marker = markerView
    }


    private fun initLine(lineChart: LineChart) {
        // 蓝色曲线
        val blueColor = view.context.resources.getColor(R.color.text_blue)
        // The call order fixes the data set index: blue is added first, so it is index 0.
        createLine(blueList, blueEntries, blueDataSet, blueColor, mLineData, lineChart)

        // 绿色曲线
        val greenColor = view.context.resources.getColor(R.color.txtGreen)
        createLine(greenList, greenEntries, greenDataSet, greenColor, mLineData, lineChart)

        // 红色曲线
        val redColor = view.context.resources.getColor(R.color.txtOrange)
        createLine(redList, redEntries, redDataSet, redColor, mLineData, lineChart)
    }
    /**
     * Copies dataList into entries with x equal to the list index, styles the set, and appends it
     * to the chart's LineData. The appended position becomes the set's index for addEntry.
     */
    private fun createLine(
        dataList: List<Float>,
            entries: MutableList<Entry>,
            lineDataSet: LineDataSet,
            color: Int,
            lineData: LineData,
            lineChart: LineChart
    ) {
        for (i in dataList.indices) {
            entries.add(Entry(i.toFloat(), dataList[i]))
        }
        initLineDataSet(lineDataSet, color, false)
        lineChart.lineData.addDataSet(lineDataSet)
        lineChart.invalidate()
    }
    @SuppressLint("NewApi")
    private fun initLineDataSet(lineDataSet: LineDataSet, color: Int, mode: Boolean) {
        lineDataSet.color = color
        lineDataSet.setCircleColor(color)
        lineDataSet.lineWidth = 2F
        lineDataSet.circleRadius = 4F
        lineDataSet.setDrawCircleHole(true)
        lineDataSet.circleHoleRadius = 2F
        lineDataSet.valueTextSize = 10F
        lineDataSet.valueTextColor = color
        lineDataSet.setDrawFilled(mode)
        lineDataSet.setDrawValues(false)
        lineDataSet.formLineWidth=2f
        lineDataSet.formSize=14f
        lineDataSet.mode=LineDataSet.Mode.HORIZONTAL_BEZIER
    }

    /**
     * The argument order is y then x; for example, addEntry(120F, 2.25F, 0) puts 120 at x 2.25 on
     * the blue set. Each call notifies the data and redraws the chart.
     */
    fun addEntry(yValues: Float, xValues: Float,index:Int) {
        val entry = Entry(xValues, yValues)
        mLineData.addEntry(entry, index)
        mLineData.notifyDataChanged()
        view.lineChart.notifyDataSetChanged()
        view.lineChart.invalidate()
    }

    /**
     * Pending viewport jobs and child views are cleared before the base class detaches.
     */
    override fun detattch() {
        view.lineChart.clearAllViewportJobs()
        view.lineChart.removeAllViewsInLayout()
        view.lineChart.removeAllViews()
        super.detattch()
    }

    /**
     * Only a successful, non-null result reaches the view. Failures are silently ignored, while
     * the subscription is still registered.
     */
    override fun getVersion() {
        model.version(object : Observer<VersionBean>(){
            override fun OnSuccess(t: VersionBean?, message: String?) {
                if (t != null)
                    view.version(t)
            }

            override fun OnFailMessage(message: String, code: Int) {

            }

            override fun OnDisposable(d: Disposable) {
                register(d)
            }

            override fun OnCompleted() {

            }

            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {

            }

        })
    }
    fun showUpdateDialog(context:Context,versionBean: VersionBean) {
        // version_code is parsed to Int, which throws if it is not numeric. The dialog appears
        // only when the result is above the installed version code.
        val versionCode = versionBean.version_code.toInt()
        if (versionCode > AppUtils.getAppVersionCode()) {
            val builder = android.app.AlertDialog.Builder(context)
            builder.setTitle("温馨提示")
                .setMessage(if (versionBean.remark==0) "当前有新版本发布,是否更新?" else "当前有重大更新,请更新")
                .setNegativeButton("更新", { dialog, which ->
                    startDownload(context,versionBean.download_url!!)
                    dialog.dismiss()
                })
            // A remark of 0 gives an optional update with a cancel button. Any other value gives a
            // forced update with no cancel button that cannot be dismissed by back press or an
            // outside touch.
            if (versionBean.remark==0){
                builder.setPositiveButton("取消",  { dialog, which ->
                    dialog.dismiss()
                }).create().show()
            }else{
                val newVersionDialog = builder.create()
                newVersionDialog.setCanceledOnTouchOutside(false)
                newVersionDialog.setCancelable(false)
                newVersionDialog.show()
            }

        }
    }
    /**
     * Created only in onStart, so the other callbacks check isInitialized before dismissing it.
     */
    private lateinit var progressDialog: ProgressDialog
    private fun startDownload(context: Context,url:String) {
        InstallUtils.with(context)
            //必须-下载地址
            .setApkUrl(url)
            //非必须-下载回调
            .setCallBack(object : InstallUtils.DownloadCallBack {
                override fun onStart () {
                    progressDialog = ProgressDialog(context)
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                    progressDialog.setCancelable(false)
                    progressDialog.setTitle("正在下载")
                    progressDialog.setCanceledOnTouchOutside(false)
                    progressDialog.max = 100
                    progressDialog.show()
                }

                override fun onComplete (path: String? ) {
                    // After the dialog closes, the install-permission check runs. context must be
                    // an Activity, or the cast throws ClassCastException.
                    if (this@MainPresenter::progressDialog.isInitialized) progressDialog.dismiss()
                    //下载完成后自动跳转安装界面
                    InstallUtils.checkInstallPermission(context as Activity, object : InstallUtils.InstallPermissionCallBack{
                        override fun onGranted() {
                            path?.let {
                                install(context, path)
                            }
                        }

                        // Without install permission, the user is offered the system setting.
                        // Granting it there leads to the same install call.
                        override fun onDenied() {
                            android.app.AlertDialog.Builder(context)
                                .setTitle("温馨提示")
                                .setMessage("必须授权才能安装APK，请设置允许安装")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("设置", { _, _ ->
                                    InstallUtils.openInstallPermissionSetting(context as Activity, object : InstallUtils.InstallPermissionCallBack{
                                        override fun onGranted() {
                                            path?.let {
                                                install(context, path)
                                            }
                                        }

                                        override fun onDenied() {
                                            view.onMsg("安装失败")
                                        }

                                    })
                                })
                                .create().show()
                        }

                    })
                }

                override fun onLoading (total: Long, current: Long) {
                    // Float division keeps the fraction: current 3 and total 12 give 25.
                    progressDialog.progress = (current.toFloat() / total * 100F).toInt()
                }

                override fun onFail (e: Exception?) {
                    // A failed or cancelled download shows a message and closes the progress
                    // dialog if it was ever created.
                    view.onMsg("下载失败")
                    if (this@MainPresenter::progressDialog.isInitialized) progressDialog.dismiss()
                }

                override fun cancle () {
                    view.onMsg("下载取消")
                    if (this@MainPresenter::progressDialog.isInitialized) progressDialog.dismiss()
                }
            })
            //开始下载
            .startDownload()
    }
    /**
     * A successful install does nothing further; a failure shows its exception text.
     */
    internal fun install(context: Context,path: String) {
        InstallUtils.installAPK(context as Activity, path, object : InstallUtils.InstallCallBack{
            override fun onSuccess() {

            }

            override fun onFail(e: Exception?) {
                view.onMsg("安装失败$e")
            }

        })
    }
}
