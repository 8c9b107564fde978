/*
 * Drives a MPAndroidChart line chart of blood-pressure and heart-rate readings for a report
 * screen, with the data fetched through ReportModel. initLineChart must run first. It binds the
 * view's chart, creates one shared LineData and registers five datasets in a fixed order, and
 * later code uses those positions as indexes. getData requests the data and switches the view's
 * load-state page. On success, setLineChartData empties every dataset, resets zoom, sets day
 * labels and refills the lines through addEntry. setLineVisibility then shows one metric at a
 * time, each with its own left-axis range, limit lines and marker.
 */
package com.example.liudaoxinkang.presenter

import android.graphics.Matrix
import android.graphics.Typeface

import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.LineBean
import com.example.liudaoxinkang.callback.ErrorCallback
import com.example.liudaoxinkang.callback.LoadingCallback
import com.example.liudaoxinkang.callback.TimeoutCallback
import com.example.liudaoxinkang.contract.ReportContract
import com.example.liudaoxinkang.model.ReportModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.utils.LabelFormatter
import com.example.liudaoxinkang.utils.SpHelper
import com.example.liudaoxinkang.weight.BloodMarkView
import com.example.liudaoxinkang.weight.HeartMarkerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.BarLineChartTouchListener
import com.kingja.loadsir.callback.SuccessCallback

import io.reactivex.disposables.Disposable

class ReportPresenter(view: ReportContract.View) : BasePresenter<ReportContract.View>(view), ReportContract.Presenter {

    private val model = ReportModel()

    private lateinit var mLineChart: LineChart
    /**
     * initLine reads these value lists once to seed the entries. The lines are refilled later
     * through addEntry on mLineData, not through these lists.
     */
    private val highPressureList = arrayListOf<Float>() // 收缩压集合
    private val lowPressureList = arrayListOf<Float>() // 舒张压集合
    private val plushPressureList = arrayListOf<Float>() // 脉压集合
    private val averagePressureList = arrayListOf<Float>() // 平均动压集合
    private val heartList = arrayListOf<Float>() // 心率集合
    /**
     * Each entry list is the backing list of the dataset declared with it below, so createLine
     * adding to the list adds points to that dataset.
     */
    private val highPressureEntries = arrayListOf<Entry>()
    private val lowPressureListEntices = arrayListOf<Entry>()
    private val plushPressureEntices = arrayListOf<Entry>()
    private val averagePressureEntices = arrayListOf<Entry>()
    private val heartEntices = arrayListOf<Entry>()
    private val highPressureSet = LineDataSet(highPressureEntries, "高压") // 收缩压
    private val lowPressureSet = LineDataSet(lowPressureListEntices, "低压") // 舒张压
    private val plushPressureSet = LineDataSet(plushPressureEntices, "脉压") // 脉压
    private val averagePressureSet = LineDataSet(averagePressureEntices, "平均动压") // 平均动压
    private val heartSet = LineDataSet(heartEntices, "心率") // 心率
    private val setList = arrayListOf<ILineDataSet>() // 画笔集合
    /**
     * Set in initLineChart. addEntry and setLineChartData read it, so calling getData or addEntry
     * before initLineChart fails with an uninitialized-property error.
     */
    private lateinit var mLineData: LineData
    private lateinit var xAxis: XAxis

    fun initLineChart() {
        // The order of these steps matters: the empty LineData must be assigned to the chart
        // before initLine, because createLine appends each dataset through lineChart.lineData.
        mLineChart = view.lineChart
        // 初始化线的集合
        mLineData = LineData()
        // 设置数据
        mLineChart.data = mLineData
        // 设置公共属性
        setChartBasicAttr()
        // 设置 x ,y 轴
        setXYAxis()
        // 初始化画笔,折线
        initLine()
        // 初始化提示框
        createLegend()
    }

    /**
     * 设置折线图公共属性
     */
    private fun setChartBasicAttr() {
        // 公共设置
        mLineChart.setBackgroundResource(R.color.white)
        //绘制表格背景颜色
        mLineChart.setDrawGridBackground(false)
        // enable dragging (moving the chart with the finger) for the chart (this does not effect scaling).
        // 设置是否能拖拽
        mLineChart.isDragEnabled = true
        // enable/disable scaling for the chart.
        // 设置缩放是否能使用
        mLineChart.setScaleEnabled(true)
        // enable/disable all user interactions with the chart
        // 启用所有用户交互
        mLineChart.setTouchEnabled(true)
        //不绘制边框
        mLineChart.setDrawBorders(false)
        //设置缩放是否能使用
        mLineChart.setScaleEnabled(true)
        // 完成绘制动画
        mLineChart.animateX(1000)
        
        // Replaces the library's default description label with the bold, size-12 text 日期.
        val description = Description()
        description.text = "日期"
        description.textSize = 12f
        description.typeface = Typeface.DEFAULT_BOLD
        mLineChart.description = description
    }

    /**
     * 设置x,y 轴
     */
    private fun setXYAxis() {
        //获取x轴
        xAxis = mLineChart.xAxis
        //设置X轴的位置
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Only the axis line is hidden; labels still draw. Granularity 1 keeps labels on whole x
        // values, which are where each day starts in setLineChartData. The right axis is disabled,
        // so the left axis alone carries the ranges set in setLineVisibility.
        xAxis.setDrawAxisLine(false)
        //设置x轴字体的颜色
        xAxis.textColor = view.context.resources.getColor(R.color.simple_black)
        //设置x轴中字体的大小
        xAxis.textSize = 10f
        // 设置间隔尺寸
        xAxis.granularity = 1f
        // 设置x轴开始值
        xAxis.axisMinimum = 0f
        // 设置显示几个点
        xAxis.setLabelCount(7)
        //获取右侧y轴
        val rightAxis = mLineChart.axisRight
        //设置右侧y轴隐藏
        rightAxis.isEnabled = false
    }

    /**
     * 这里设置提示框
     */
    private fun createLegend() {
        //获取图例
        val legend = mLineChart.legend
        // 设置不显示提示框
        legend.isEnabled = false
        // The legend is disabled just above, so the form, colour and placement set here only take
        // effect if it is enabled again.
        legend.form = Legend.LegendForm.LINE
        // 字体的颜色
        legend.textColor = view.context.resources.getColor(R.color.six)
        // 设置底部显示
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        // 设置显示在左端
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        // 设置横向还是竖向显示
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        // 设置绘制在图标的外面
        legend.setDrawInside(false)
    }

    /**
     * 初始化画笔 与执行绘制方法
     */
    private fun initLine() {
        // The call order fixes each dataset's index in mLineData: 0 highPressureSet, 1
        // lowPressureSet, 2 heartSet, 3 plushPressureSet, 4 averagePressureSet. setLineChartData
        // feeds reading[i] into dataset i, and setLineVisibility picks datasets by these indexes,
        // so reordering these calls would mismatch data and axis settings.
        var color = view.context.resources.getColor(R.color.txtBlue)
        createLine(highPressureList, highPressureEntries, highPressureSet, color, mLineData, mLineChart)
        color = view.context.resources.getColor(R.color.txtGreen)
        createLine(lowPressureList, lowPressureListEntices, lowPressureSet, color, mLineData, mLineChart)
        color = view.context.resources.getColor(R.color.txtOrange)
        createLine(heartList, heartEntices, heartSet, color, mLineData, mLineChart)
        color = view.context.resources.getColor(R.color.txtBlue)
        createLine(plushPressureList, plushPressureEntices, plushPressureSet, color, mLineData, mLineChart)
        color = view.context.resources.getColor(R.color.txtBlue)
        createLine(averagePressureList, averagePressureEntices, averagePressureSet, color, mLineData, mLineChart)
    }

    /**
     * 绘制折线
     *
     * @param dataList    拿什么数据拿输出
     * @param entries     点的集合
     * @param lineDataSet 画笔
     * @param color       画笔的颜色
     * @param lineData    绘制的数据
     * @param lineChart   图表
     */
    private fun createLine(dataList: List<Float>, entries: MutableList<Entry>, lineDataSet: LineDataSet, color: Int, lineData: LineData, lineChart: LineChart) {
        // 将数据集合添加到里面
        for (i in dataList.indices) {
            // x is the position in the source list, so the first value lands at x = 0, matching
            // xAxis.axisMinimum.
            entries.add(Entry(i.toFloat(), dataList[i]))
        }
        // 设置画笔属性
        initLineDataSet(lineDataSet, color, false)
        // lineChart.lineData is the LineData assigned in initLineChart, so each call appends one
        // dataset at the next index.
        lineChart.lineData.addDataSet(lineDataSet)
        lineChart.invalidate()
    }

    /**
     * 设置画笔属性
     *
     * @param lineDataSet 传入一个lineDataSet 然后设置画笔的属性
     * @param color       设置画笔和点的颜色
     * @param mode        设置是否可以形成一个面积图
     */
    private fun initLineDataSet(lineDataSet: LineDataSet, color: Int, mode: Boolean) {
        // 设置画笔颜色
        lineDataSet.color = color
        // 设置圆点的颜色
        lineDataSet.setCircleColor(color)
        // 设置画笔宽度
        lineDataSet.lineWidth = 2f
        // 设置圆点半径
        lineDataSet.circleRadius = 4f
        // 设置是否绘制圆中间的点
        lineDataSet.setDrawCircleHole(true)
        // 设置绘制圆中间点的大小
        lineDataSet.circleHoleRadius = 2f
        // 设置展示数据文字大小
        lineDataSet.valueTextSize = 10f
        // 设置展示数据文字颜色
        lineDataSet.valueTextColor = color
        // 设置是否填充该折线
        lineDataSet.setDrawFilled(mode)
        // 设置是否绘制显示数据
        lineDataSet.setDrawValues(false)
        // formLineWidth and formSize shape this dataset's legend entry. HORIZONTAL_BEZIER draws
        // smoothed curves between points instead of straight segments.
        lineDataSet.formLineWidth = 2f
        lineDataSet.formSize = 14f
        lineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        setList.add(lineDataSet)
    }

    /**
     * Description: 数据添加到指定曲线
     */
    fun addEntry(yValues: Float, xValues: Float, index: Int) {
        // Entry takes x first, so the y-first parameters are swapped here. index is a dataset
        // position in mLineData (0 to 4 as registered by initLine). notifyDataChanged recomputes
        // the data's bounds, and the chart's notifyDataSetChanged recalculates the axes before
        // invalidate redraws.
        val entry = Entry(xValues, yValues)
        mLineData.addEntry(entry, index)
        mLineData.notifyDataChanged()
        view.lineChart.notifyDataSetChanged()
        view.lineChart.invalidate()
    }

    override fun detattch() {
        // Safe calls tolerate a view that is already gone. Pending viewport jobs are cleared
        // before the base class detaches.
        view?.lineChart?.clearAllViewportJobs()
        view?.lineChart?.removeAllViewsInLayout()
        view?.lineChart?.removeAllViews()
        super.detattch()
    }

    override fun getData(type: Int) {
        // The token is read from SpHelper on every request and passed to the model together with
        // the type and this observer.
        val token = SpHelper.getRelativeToken()
        model.getData(token, type, object : Observer<LineBean>() {
            override fun OnSuccess(o: LineBean?, message: String?) {
                // The success page is shown even when the body is null. In that case the chart
                // keeps its previous lines and view.lineData is not called.
                view.showCallback(SuccessCallback::class.java)
                if (o != null) {
                    setLineChartData(o)
                }
                if (o != null) {
                    view.lineData(o)
                }
            }

            override fun OnFail(e: ExceptionHandle.ResponseThrowable) {
                // A ResponseThrowable switches to the timeout page, while OnFailMessage switches
                // to the error page. Neither failure clears the chart.
                view.showCallback(TimeoutCallback::class.java)
            }

            override fun OnFailMessage(result: String, code: Int) {
                view.showCallback(ErrorCallback::class.java)
            }

            override fun OnDisposable(d: Disposable) {
                // The subscription is registered with the base presenter before the loading page
                // is shown.
                register(d)
                view.showCallback(LoadingCallback::class.java)
            }

            override fun OnCompleted() {

            }

        })
    }

    /**
     * 设置折线图数据
     */
    private fun setLineChartData(beans: LineBean) {
        // Each dataset is emptied by calling removeFirst once per existing entry; the downTo loop
        // only counts iterations and j is not read. Without this step, new readings would be
        // appended after the old ones.
        for (i in mLineData.dataSets.indices) {
            for (j in mLineData.dataSets[i].entryCount - 1 downTo 0) {
                mLineData.dataSets[i].removeFirst()
            }
        }

        //重绘之前，刷新缩放状态
        view.lineChart.setScaleMinima(1f, 1f)
        // Refreshing the viewport with a fresh identity Matrix drops any zoom or pan left from
        // earlier data. Stopping deceleration keeps a leftover fling from moving the reset view,
        // and the cast expects the chart's touch listener to be a BarLineChartTouchListener.
        val newMatrix = Matrix()
        view.lineChart.viewPortHandler.refresh(newMatrix, view.lineChart, true)
        //停止图表自身的滑动惯性
        (view.lineChart.onTouchListener as BarLineChartTouchListener).stopDeceleration()
        // beans.time supplies one label per day, and setXAxis sizes the x range to that count
        // before any points are added.
        val xValues = beans.time
        setXAxis(xValues)
        // i selects both the field of a reading and the dataset it feeds, so reading[i] is read
        // for i up to 4. Day j's readings are spread evenly over [j, j+1): with 4 readings on day
        // 2, reading k = 1 gets x = 2 + 1/4 = 2.25. Each point goes through addEntry, which
        // redraws the chart every time.
        for (i in 0..4) {
            for (j in beans.list.indices) {
                for (k in beans.list[j].indices) {
                    val reading = beans.list[j][k]
                    addEntry(
                            reading[i].toFloat(), j + k.toFloat() / beans.list[j].size,
                            i)
                }
            }
        }
        // The refreshed chart opens on the view with index 0, the pair of pressure lines.
        setLineVisibility(0, beans)
    }

    /**
     * 设置 x 轴的标签
     */
    private fun setXAxis(xValues: List<String>) {
        // 开始绘制x轴的值
        val formatter = LabelFormatter(xValues)
        xAxis.valueFormatter = formatter
        // axisMaximum equals the label count so the last day's readings, which fall in [n-1, n),
        // stay inside the axis; for example, 7 labels give an axis from 0 to 7.
        xAxis.axisMaximum = xValues.size.toFloat()
        view.lineChart.invalidate()
    }

    /**
     * Chart的属性，设置指定线可见，其他不可见
     *
     * @param index 设置哪一个可见
     */
    fun setLineVisibility(index: Int, beans: LineBean) {
        // Every dataset is hidden first, and the axis bounds, limit lines, highlights and marker
        // are reset, so settings from the previously shown metric never carry over.
        val lineData = mLineChart.data
        for (iSet in lineData.dataSets) {
            iSet.isVisible = false
        }
        val leftAxis = mLineChart.axisLeft
        leftAxis.resetAxisMinimum()
        leftAxis.resetAxisMaximum()
        leftAxis.removeAllLimitLines()
        mLineChart.highlightValues(null)
        mLineChart.setMaxHighlightDistance(10f)
        // HeartMarkerView is the marker for every index except 0 and 1, which replace it with
        // BloodMarkView. An index outside 0 to 4 leaves all lines hidden, with this marker and
        // automatic axis bounds.
        val heartMarkerView = HeartMarkerView(view.context, R.layout.layout_heart_marker)
        heartMarkerView.chartView = mLineChart
        mLineChart.marker = heartMarkerView
        when (index) {
            // Indexes 0 and 1 both show datasets 0 and 1 together on a 20 to 200 axis with 10
            // labels and no limit lines.
            0, 1 -> {
                lineData.dataSets[0].isVisible = true
                lineData.dataSets[1].isVisible = true
                leftAxis.axisMinimum = 20f
                leftAxis.axisMaximum = 200f
                leftAxis.setLabelCount(10)
                val bloodMarkView = BloodMarkView(view.context, R.layout.layout_blood_marker, mLineChart)
                bloodMarkView.chartView = mLineChart
                mLineChart.marker = bloodMarkView
            }
            2 -> {
                // Dataset 2 is heartSet. With minimum 40, maximum 200 and granularity 20, the 9
                // labels land on 40, 60 and so on up to 200; red reference lines mark 60 and 100.
                lineData.dataSets[index].isVisible = true
                leftAxis.axisMinimum = 40f
                leftAxis.axisMaximum = 200f
                leftAxis.granularity = 20f
                leftAxis.setLabelCount(9)
                val upLimitLine = LimitLine(100f, "")
                upLimitLine.typeface = Typeface.DEFAULT_BOLD
                upLimitLine.textSize = 12f
                upLimitLine.lineColor = view.context.resources.getColor(R.color.txtRed)
                val downLimitLine = LimitLine(60f, "")
                downLimitLine.typeface = Typeface.DEFAULT_BOLD
                downLimitLine.textSize = 12f
                downLimitLine.lineColor = view.context.resources.getColor(R.color.txtRed)
                leftAxis.addLimitLine(upLimitLine)
                leftAxis.addLimitLine(downLimitLine)
            }
            3 -> {
                // Dataset 3 is plushPressureSet. The range 0 to 100 in steps of 20 gives the 6
                // labels 0, 20 and so on up to 100, with red reference lines at 20 and 60.
                lineData.dataSets[index].isVisible = true
                leftAxis.axisMinimum = 0f
                leftAxis.axisMaximum = 100f
                leftAxis.granularity = 20f
                leftAxis.setLabelCount(6)
                val upLimitLine = LimitLine(60f, "")
                upLimitLine.typeface = Typeface.DEFAULT_BOLD
                upLimitLine.textSize = 12f
                upLimitLine.lineColor = view.context.resources.getColor(R.color.txtRed)
                val downLimitLine = LimitLine(20f, "")
                downLimitLine.typeface = Typeface.DEFAULT_BOLD
                downLimitLine.textSize = 12f; downLimitLine.lineColor = view.context.resources.getColor(R.color.txtRed)
                leftAxis.addLimitLine(upLimitLine)
                leftAxis.addLimitLine(downLimitLine)
            }
            4 -> {
                // Dataset 4 is averagePressureSet. The range 50 to 150 in steps of 10 gives 11
                // labels, with red reference lines at 70 and 105.
                lineData.dataSets[index].isVisible = true
                leftAxis.axisMinimum = 50f
                leftAxis.axisMaximum = 150f
                leftAxis.granularity = 10f
                leftAxis.setLabelCount(11)
                val upLimitLine = LimitLine(105f, "")
                upLimitLine.typeface = Typeface.DEFAULT_BOLD
                upLimitLine.textSize = 12f
                upLimitLine.lineColor = view.context.resources.getColor(R.color.txtRed)
                val downLimitLine = LimitLine(70f, "")
                downLimitLine.typeface = Typeface.DEFAULT_BOLD
                downLimitLine.textSize = 12f
                downLimitLine.lineColor = view.context.resources.getColor(R.color.txtRed)
                leftAxis.addLimitLine(upLimitLine)
                leftAxis.addLimitLine(downLimitLine)
            }
        }
        // zoom multiplies the current scale, so an x factor of 0 with y factor 1 asks for the
        // widest horizontal view. The chart clamps this to its minimum scale, so the full x range
        // is shown before the redraw.
        mLineChart.zoom(0f, 1f, 0f, 0f)
        mLineChart.invalidate()
    }
}
