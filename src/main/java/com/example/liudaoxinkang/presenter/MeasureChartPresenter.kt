/*
 * Loads one measurement report over the network and shows it in a single-line chart plus text
 * fields on the view, switching between up to five report pages by index. A successful response
 * from gageInfo runs initLineChart, which builds a fresh LineData holding the one shared
 * LineDataSet, and only then hands the bean to the view. That order matters because
 * setLineChartData and addEntry use the lateinit chart fields and assume dataset 0 exists. On each
 * page switch, setLineChartData empties that dataset, resets zoom and axes, then refills it point
 * by point through addEntry with page-specific Y ranges, colours, limit lines and marker.
 */
package com.example.liudaoxinkang.presenter

import android.graphics.Matrix
import android.graphics.Typeface
import android.text.TextUtils

import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.InformDetailBean
import com.example.liudaoxinkang.callback.ErrorCallback
import com.example.liudaoxinkang.callback.LoadingCallback
import com.example.liudaoxinkang.callback.TimeoutCallback
import com.example.liudaoxinkang.contract.MeasureChartContract
import com.example.liudaoxinkang.model.MeasureChartModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.utils.SpHelper
import com.example.liudaoxinkang.weight.HeartMarkerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.listener.BarLineChartTouchListener
import com.kingja.loadsir.callback.SuccessCallback

import io.reactivex.disposables.Disposable

/**
 * @describe 图表相关的Presenter层
 */

class MeasureChartPresenter(view: MeasureChartContract.View) : BasePresenter<MeasureChartContract.View>(view), MeasureChartContract.Presenter {

    /**
     * Created once per presenter, so every gageInfo call goes through the same model instance.
     */
    private var model: MeasureChartModel = MeasureChartModel()

    /**
     * Every callback maps to a LoadingSir state on the view: OnDisposable shows loading, and the
     * success, timeout or error page replaces it once the request ends.
     */
    override fun gageInfo(id: String) {
        //联网请求
        model.gageInfo(SpHelper.getRelativeToken(), id, object : Observer<InformDetailBean>() {
            // The success page is shown and the chart rebuilt even when the bean is null. In that
            // case the view just never receives data.
            override fun OnSuccess(t: InformDetailBean?, message: String?) {
                view.showCallback(SuccessCallback::class.java)
                initLineChart()
                if (t != null) {
                    //处理数据
                    view.gageInfoBean(t)
                }
            }

            // Failures that arrive as a throwable show the timeout page, while server-reported
            // failures with a message and code show the error page.
            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view.showCallback(TimeoutCallback::class.java)
            }

            override fun OnFailMessage(message: String?, code: Int) {
                view.showCallback(ErrorCallback::class.java)
            }

            override fun OnCompleted() {
            }

            // Handing the Disposable to register ties the request to the presenter's lifecycle
            // before the loading page appears.
            override fun OnDisposable(d: Disposable?) {
                register(d)
                view.showCallback(LoadingCallback::class.java)
            }
        })
    }

    /**
     * Only assigned by initLineChart. Touching this or mLineData or xAxis before the first
     * successful response throws UninitializedPropertyAccessException.
     */
    private lateinit var mLineChart: LineChart
    private lateinit var mLineData: LineData
    private lateinit var xAxis: XAxis
    /**
     * Stays empty, so createLine adds no starting points and the line is filled only later by
     * addEntry.
     */
    private val mList = ArrayList<Float>()
    private val mEntices = ArrayList<Entry>()
    /**
     * The single dataset shown on the chart. It is built once and added to each new LineData, so
     * dataSets[0] in setLineChartData always refers to this object.
     */
    private val mSet = LineDataSet(mEntices, "")

    /**
     * 初始化图表
     */
    fun initLineChart() {
        //1.找到布局
        mLineChart = view.getLineChart()
        //2.实例化LineData
        mLineData = LineData()
        //3.给LineChart添加LineData
        mLineChart.data = mLineData
        //4.调用方法，设置基本条件
        setChartBasicAttr()
        //5.设置X轴Y轴
        setXYAxis()
        //6.初始化Line
        initLine()
        //7.设置图例状态
        var legend: Legend = mLineChart.legend
        // The legend is hidden because there is only one unlabeled line to show.
        legend.isEnabled = false
    }

    /**
     * 设置图表的基本属性
     */
    private fun setChartBasicAttr() {
        mLineChart.setBackgroundResource(R.color.white)
        mLineChart.setDrawGridBackground(false)
        mLineChart.isDragEnabled = true//设置拖动
        mLineChart.setScaleEnabled(true)//设置X轴Y轴缩放整个图表
        mLineChart.setTouchEnabled(true)//触摸
        mLineChart.setDrawBorders(false) //是否显示边线
        // The X-axis reveal animation runs for 1000 ms each time the chart is initialised.
        mLineChart.animateX(1000)
        val des = Description()
        des.text = "时间"
        des.textSize = 12f
        des.textColor = view.getContext().resources.getColor(R.color.three)
        des.typeface = Typeface.DEFAULT_BOLD
        mLineChart.description = des
    }

    /**
     * The X axis is disabled below, so its labels and line stay hidden whatever the other settings
     * here say. Only the left Y axis is drawn.
     */
    private fun setXYAxis() {
        xAxis = mLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM //设置X轴位置
        xAxis.setDrawAxisLine(false)//不显示X轴线
        xAxis.textColor = view.getContext().resources.getColor(R.color.three)
        xAxis.textSize = 10f
        xAxis.isEnabled = false
        val rightAxis = mLineChart.axisRight
        rightAxis.isEnabled = false//右侧Y轴不显示
    }

    /**
     * 初始化
     */
    private fun initLine() {
        val blueColor = view.getContext().resources.getColor(R.color.txtBlue)
        createLine(mList, mEntices, mSet, blueColor, mLineData, mLineChart)
    }

    /**
     * Turns each list value into an Entry whose X is its position and whose Y is the value, for
     * example [70f, 72f] becomes (0,70) and (1,72). It then styles the set, attaches it to the
     * chart's current LineData and redraws.
     */
    private fun createLine(dataList: List<Float>, entries: MutableList<Entry>, lineDataSet: LineDataSet, color: Int, lineData: LineData, lineChart: LineChart) {
        for (i in dataList.indices) {
            entries.add(Entry(i.toFloat(), dataList[i]))
        }
        initLineDataSet(lineDataSet, color, false)
        lineChart.lineData.addDataSet(lineDataSet)
        lineChart.invalidate()
    }

    /**
     * The mode flag only decides the area fill under the line. Circles start off here, and pages 1
     * and 2 switch them back on.
     */
    private fun initLineDataSet(lineDataSet: LineDataSet, color: Int, mode: Boolean) {
        lineDataSet.color = color
        lineDataSet.setCircleColor(color)
        lineDataSet.lineWidth = 2f
        lineDataSet.circleRadius = 4f
        lineDataSet.setDrawCircleHole(true) //true:空心
        lineDataSet.circleHoleRadius = 2f//空心大小
        lineDataSet.valueTextSize = 10f
        lineDataSet.valueTextColor = color
        lineDataSet.setDrawFilled(mode)
        lineDataSet.setDrawValues(false)//不显示折线的数值
        lineDataSet.setDrawCircles(false)
        lineDataSet.formLineWidth = 2f
        lineDataSet.formSize = 14f
        lineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER//贝塞尔曲线
    }

    /**
     * The index is the dataset position inside mLineData, and callers here always pass 0. The
     * three notify and redraw calls go in this order: the data recomputes its min and max, then
     * the chart recomputes its axes from that data, then it repaints.
     */
    fun addEntry(yValues: Float, xValues: Float, index: Int) {
        //向哪一个line上面添加数据
        val entry = Entry(xValues, yValues)
        mLineData.addEntry(entry, index)
        mLineData.notifyDataChanged()
        view.getLineChart().notifyDataSetChanged()
        view.getLineChart().invalidate()//重新绘制
    }

    /**
     * Clears pending viewport jobs and child views on the chart before the base class releases the
     * view. The safe calls avoid a crash if the view or chart is already gone.
     */
    override fun detattch() {
        view?.getLineChart()?.clearAllViewportJobs()
        view?.getLineChart()?.removeAllViewsInLayout()
        view?.getLineChart()?.removeAllViews()
        super.detattch()
    }


    /**
     * These four arrays are indexed in parallel by the page index, 0 to 4. Pages 3 and 4 have no
     * chart, so their chart texts are empty.
     */
    private var infoTitleList = arrayOf("血压测量报告", "心跳时间报告", "心率变异报告", "测量结果:", "测量结果:")
    private var chartTitleList = arrayOf("脉幅波形图", "心跳时间图", "心跳变异图", "", "")
    private var chartYTextList = arrayOf("脉幅值", "时间:毫秒", "变异值%", "", "")
    private var chartInfoList = arrayOf("", "注:正常心跳时间在600~1000毫秒之间", "注:心律变异值超过上下红线为心律不齐征兆", "", "")

    /**
     * 设置处理
     */
    fun setLineChartData(beans: InformDetailBean, index: Int) {
        // Any index outside 0 to 4 throws ArrayIndexOutOfBoundsException here, before the when
        // below is reached.
        view.setInfoTitle(infoTitleList.get(index))
        view.setChartTitle(chartTitleList.get(index))
        view.setChartYText(chartYTextList.get(index))
        view.setChartInfo(chartInfoList.get(index))
        when (index) {
        //血压波形图
            0 -> {
                // A null or empty report becomes an empty string, so the view never receives null
                // for the info text.
                var infoText = if (TextUtils.isEmpty(beans.getBlood_report())) {
                    ""
                } else {
                    beans.getBlood_report()
                }
                view.setInfo(infoText)
                view.setAllTitle("")
                view.setHeartNum("")
                view.setUpshotInfo(beans.blood_upshot)
            }

            1 -> {
                var infoText = if (TextUtils.isEmpty(beans.getHeart_report())) {
                    ""
                } else {
                    beans.getHeart_report()
                }
                view.setInfo(infoText)
                // A null or empty pulse list counts as zero. For example, 75 pulses gives the
                // label "(心跳数量75个)".
                var num = if (beans.getPulseList().isNullOrEmpty()) {
                    0
                } else {
                    beans.getPulseList().size
                }
                view.setHeartNum("(心跳数量" + num + "个)")
                view.setAllTitle("")
                view.setUpshotInfo(beans.heart_upshot)
            }

            2 -> {
                var infoText = if (TextUtils.isEmpty(beans.heart_rhythm_report)) {
                    ""
                } else {
                    beans.heart_rhythm_report
                }
                view.setInfo(infoText)
                var num = if (beans.getPulseList().isNullOrEmpty()) {
                    0
                } else {
                    beans.getPulseList().size
                }
                view.setHeartNum("(心跳数量" + num + "个)")
                view.setAllTitle("")
                view.setUpshotInfo(beans.heart_rhythm_upshot)
            }
            3 -> {
                var infoText = if (TextUtils.isEmpty(beans.getPulse_report())) {
                    ""
                } else {
                    beans.getPulse_report()
                }
                view.setInfo(infoText)
                view.setAllTitle("脉压正常值:20~60mmHg")
                view.setUpshotInfo(beans.pulse_upshot)
            }
            4 -> {
                var infoText = if (TextUtils.isEmpty(beans.getAvg_report())) {
                    ""
                } else {
                    beans.getAvg_report()
                }
                view.setInfo(infoText)
                view.setAllTitle("平均动脉压正常值:70~105mmHg")
                view.setUpshotInfo(beans.avg_upshot)
            }
            else -> {

            }

        }
        // Pages 3 and 4 are text-only, so they return before the chart is cleared and leave the
        // previous chart content in place.
        if(index == 3 || index == 4){
            return
        }
        // The range end is evaluated once, before the loop starts. With 120 entries, removeFirst
        // is called exactly 120 times and empties the set, even though entryCount shrinks as it
        // runs.
        for (i in 0 until mLineData.dataSets.size) {
            for (j in 0 until mLineData.dataSets[i].entryCount) {
                mLineData.dataSets[i].removeFirst()
            }
        }

        // Setting the minimum scale back to 1 and refreshing with an identity Matrix clears any
        // zoom or pan left over from the previous page.
        mLineChart.setScaleMinima(1f, 1f)
        mLineChart.getViewPortHandler().refresh(Matrix(), view.getLineChart(), true)

        // Stops a fling still running from the last gesture, so it cannot scroll the freshly reset
        // viewport. The cast assumes the chart's default touch listener.
        val touchListener = mLineChart.getOnTouchListener()
        (touchListener as BarLineChartTouchListener).stopDeceleration()

        // Axis limits are reset to automatic first, so limits from the previous page do not carry
        // over. Each case then sets its own fixed range.
        var left = mLineChart.axisLeft
        left.resetAxisMinimum()
        left.resetAxisMaximum()
        xAxis.resetAxisMinimum()
        xAxis.resetAxisMaximum()
        //清除内部线条
        left.removeAllLimitLines()
        var desc = Description()
        desc.textSize = 12f
        desc.textColor = view.getContext().resources.getColor(R.color.three)
        desc.typeface = Typeface.DEFAULT_BOLD

        when (index) {
        //血压波形图
            0 -> {
                //设置Y轴最大值，最小值
                left.axisMinimum = 50f
                // With granularity 50 between 50 and 350, the seven labels fall on 50, 100, 150
                // and so on up to 350.
                left.axisMaximum = 350f
                left.labelCount = 7
                left.granularity = 50f

                val set = mLineData.dataSets[0] as LineDataSet
                set.setDrawCircles(false)
                set.color = view.getContext().resources.getColor(R.color.txtBlue)
                for (i in 0 until beans.getValueList().size) {
                    // Each value is an Int, so the plotted Y is always a whole
                    // number. X is the sample position.
                    addEntry(beans.getValueList()[i].toFloat(), i.toFloat(), 0)
                }
                desc.text = "时间"
                mLineChart.description = desc
                xAxis.axisMinimum = 0f
                // The X range is pinned to the sample positions. For 200 values it runs from 0 to
                // 199.
                xAxis.axisMaximum = beans.getValueList().size - 1f
            }
            1 -> {
                //设置Y轴最大值，最小值
                left.axisMinimum = 200f
                // Eight labels at granularity 200 give 200, 400 and so on up to 1600.
                left.axisMaximum = 1600f
                left.labelCount = 8
                left.granularity = 200f

                val set = mLineData.dataSets[0] as LineDataSet
                // Heart rate outside 60 to 100 picks the txtHeart colour for line and circles, for
                // example 55 or 110. A value such as 72 picks txtGreen.
                set.color = if (beans.getHeart_rate() < 60 || beans.getHeart_rate() > 100) {
                    view.getContext().resources.getColor(R.color.txtHeart)
                } else {
                    view.getContext().resources.getColor(R.color.txtGreen)
                }
                set.setDrawCircles(true)
                set.setCircleColor(if (beans.getHeart_rate() < 60 || beans.getHeart_rate() > 100) {
                    view.getContext().resources.getColor(R.color.txtHeart)
                } else {
                    view.getContext().resources.getColor(R.color.txtGreen)
                });
                // The safe call with the 0 fallback means a null pulse list adds no points instead
                // of throwing.
                for (i in 0 until (beans.getPulseList()?.size ?: 0)) {
                    addEntry(beans.getPulseList()[i].toFloat(), i.toFloat(), 0)
                }
                desc.text = "心跳"
                mLineChart.description = desc
                // The limits are in milliseconds between beats: 1000 ms is 60 beats per minute and
                // 600 ms is 100. So points above the upper line are labelled too slow and points
                // below the lower line too fast.
                var upLimitLine = LimitLine(1000f, "心率过慢")
                upLimitLine.typeface = Typeface.DEFAULT_BOLD
                upLimitLine.textSize = 12f
                upLimitLine.lineColor = view.getContext().resources.getColor(R.color.txtRed)
                var downLimitLine = LimitLine(600f, "心率过快")
                downLimitLine.typeface = Typeface.DEFAULT_BOLD
                downLimitLine.textSize = 12f
                downLimitLine.lineColor = view.getContext().resources.getColor(R.color.txtRed)
                left.addLimitLine(upLimitLine)
                left.addLimitLine(downLimitLine)
                xAxis.axisMinimum = 0f
                // With an empty or null pulse list this gives a range from 0 to -1.
                xAxis.axisMaximum = (beans.getPulseList()?.size ?: 0) - 1f

                // A new marker is created on each call to this page and shown when a point is
                // tapped.
                val heartMarker = HeartMarkerView(view.getContext(), R.layout.layout_heart_marker)
                heartMarker.setChartView(mLineChart)
                //给chart 设置marker
                mLineChart.marker = heartMarker
                // A tap only highlights a point when it lands within this distance of it, so the
                // marker does not jump to far-away points.
                mLineChart.maxHighlightDistance = 10f
            }
            2 -> {
                //设置Y轴最大值，最小值
                left.axisMinimum = -40f
                // Nine labels at granularity 10 cover -40 to 40 in steps of 10, which leaves room
                // around the ±25 limit lines added below.
                left.axisMaximum = 40f
                left.labelCount = 9
                left.granularity = 10f

                val set = mLineData.dataSets[0] as LineDataSet
                set.color = if (beans.getHeart_rate() < 60 || beans.getHeart_rate() > 100) {
                    view.getContext().resources.getColor(R.color.txtHeart)
                } else {
                    view.getContext().resources.getColor(R.color.txtGreen)
                }
                set.setDrawCircles(true)
                set.setCircleColor(if (beans.getHeart_rate() < 60 || beans.getHeart_rate() > 100) {
                    view.getContext().resources.getColor(R.color.txtHeart)
                } else {
                    view.getContext().resources.getColor(R.color.txtGreen)
                });
                for (i in 0 until beans.getHeart_variation().size) {
                    addEntry(beans.getHeart_variation()[i].toFloat(), i.toFloat(), 0)
                }
                desc.text = "心跳"
                mLineChart.description = desc
                // Variation values beyond +25 or below -25 fall outside the two red lines, which
                // match the note shown in chartInfoList for this page.
                var upLimitLine = LimitLine(25f, "心律不齐")
                upLimitLine.typeface = Typeface.DEFAULT_BOLD
                upLimitLine.textSize = 12f
                upLimitLine.lineColor = view.getContext().resources.getColor(R.color.txtRed)

                var downLimitLine = LimitLine(-25f, "心律不齐")
                downLimitLine.typeface = Typeface.DEFAULT_BOLD
                downLimitLine.textSize = 12f
                downLimitLine.lineColor = view.getContext().resources.getColor(R.color.txtRed)

                left.addLimitLine(upLimitLine)
                left.addLimitLine(downLimitLine)
                xAxis.axisMinimum = 0f
                xAxis.axisMaximum = beans.getHeart_variation().size - 1f

                val heartMarker = HeartMarkerView(view.getContext(), R.layout.layout_heart_marker)
                heartMarker.setChartView(mLineChart)
                //给chart 设置marker
                mLineChart.marker = heartMarker
                mLineChart.maxHighlightDistance = 10f
            }
        }
        // A zoom factor of 0 is below the minimum scale of 1 set above, so the viewport handler
        // clamps it to 1 and the whole X range stays in view. The final invalidate then redraws
        // with all the new settings.
        mLineChart.zoom(0f, 1f, 0f, 0f)
        mLineChart.invalidate()
    }
}
