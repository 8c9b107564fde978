/*
 * Shows a detail record fetched from the network and drives a single line chart. informDetail
 * turns each observer callback into a load-state screen on the view: loading, timeout, error or
 * success. initLineChart must run before addEntry, because it creates the lateinit data set and
 * chart data that addEntry reads. It builds one styled data set from mList into mEntries and then
 * adds it to the chart's data. detattch clears the chart's pending viewport jobs and child views
 * before the base detach.
 */
package com.example.liudaoxinkang.presenter

import android.graphics.Color
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.InformDetailBean
import com.example.liudaoxinkang.callback.ErrorCallback
import com.example.liudaoxinkang.callback.LoadingCallback
import com.example.liudaoxinkang.callback.TimeoutCallback
import com.example.liudaoxinkang.contract.InformDetailContract
import com.example.liudaoxinkang.model.InformDetailModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.kingja.loadsir.callback.SuccessCallback
import io.reactivex.disposables.Disposable

class TrainDetailPresenter(view: InformDetailContract.View): BasePresenter<InformDetailContract.View>(view),InformDetailContract.Presenter {

    /**
     * Performs the request; this presenter only maps its callbacks onto view states.
     */
    private val model = InformDetailModel()
    private lateinit var mLineDataSet: LineDataSet
    private lateinit var mLineData: LineData


    /**
     * Source values for the first line; each value's position becomes its x coordinate in
     * mEntries.
     */
    private val mList = arrayListOf<Float>()
    /**
     * Backing list shared with mLineDataSet, so entries added here appear in that set.
     */
    private val mEntries: ArrayList<Entry> = ArrayList()

    override fun informDetail(relativeToken: String, id: String, type: Int) {
            model.informDetail(relativeToken, id, type,object : Observer<InformDetailBean>(){
                override fun OnDisposable(d: Disposable?) {
                    // The subscription is registered so the base presenter can dispose it on
                    // detach.
                    register(d)
                    view.showLoadCallback(LoadingCallback::class.java)
                }

                override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view.showLoadCallback(TimeoutCallback::class.java)
                }

                // A null body still ends in the success state, just without updating the detail
                // view.
                override fun OnSuccess(t: InformDetailBean?, message: String?) {
                    t?.let {
                        view.informDetail(it)
                    }
                    view.showLoadCallback(SuccessCallback::class.java)
                }

                // A server-side failure message gets the error screen, while an ExceptionHandle
                // failure gets the timeout screen.
                override fun OnFailMessage(message: String?, code: Int) {
                    view.showLoadCallback(ErrorCallback::class.java)
                }

                override fun OnCompleted() {
                }


            })
    }

    fun initLineChart(){

        val lineChart = view.lineChart

        // Created over the shared mEntries list, so createLine can fill entries afterward and the
        // set sees them.
        mLineDataSet = LineDataSet(mEntries, "")//初始化数据
        mLineData = LineData()

        // Must be assigned before initLine, because createLine adds the data set through
        // lineChart.lineData, which is this same object.
        lineChart.data = mLineData




        //设置属性
        setChartBasicAttr(lineChart)
        //设置x、y轴
        setXYAxis(lineChart)
        //展示数据
        initLine(lineChart)

    }




    private fun setChartBasicAttr(lineChart: LineChart) {


        //设置图表的背景色
        lineChart.setBackgroundResource(R.color.white);
        //设置图表是否要显示网格线背景
        lineChart.setDrawGridBackground(false);

        //设置图表是否可以拖动
        lineChart.setDragEnabled(true);
        //设置图表是否可以被触摸，如为false，则图表将不会对触摸行为做出反应
        lineChart.setTouchEnabled(true);
        //图表是否要绘制围绕图表的边界
        lineChart.setDrawBorders(false)

        val legend = lineChart.legend
        //设置是否显示
        legend.isEnabled = false

        // An empty Description replaces the default description text so none is drawn.
        val description = Description()
        description.text = ""
        lineChart.description = description

        //数据展示动画
        lineChart.animateX(1000)

    }

    private fun setXYAxis(lineChart: LineChart){
        val xAxis = lineChart.xAxis
        val yLeftAxis = lineChart.axisLeft
        val yRightAxis = lineChart.axisRight

        //右边的Y轴不显示
        yRightAxis.isEnabled = false

        //x轴位置设置为底部，默认为顶部
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        //x轴间隔距离设置,
        xAxis.granularity = 1f
        // The x axis starts at 0 to match the first entry index used by createLine and addEntry.
        xAxis.axisMinimum = 0f;
        //X轴上面需要显示的label个数设置为10
        xAxis.setLabelCount(10, false);
        //X轴不显示
        xAxis.isEnabled = false

        //y轴的最小值为0，不设置的话，会根据现有数据的最小值来设置
        yLeftAxis.axisMinimum = 0f

        // The y range is fixed at 0 to 1000 whatever the data holds, so values are not
        // auto-scaled.
        yLeftAxis.axisMaximum = 1000f
        yLeftAxis.granularity = 1f

    }

    private fun initLine(lineChart: LineChart) {
        // The line uses the fixed colour #85AFF7 with no fill.
        createLine(mList, mEntries, mLineDataSet, Color.parseColor("#85AFF7"),mLineData, lineChart)
    }
    //数据展示代表总线
    private fun createLine(dataList: List<Float>, entries: MutableList<Entry>, lineDataSet: LineDataSet, color: Int,lineData: LineData, lineChart: LineChart) {


        // Index i becomes x, so the list [3f, 7f] gives the points (0, 3) and (1, 7).
        for (i in dataList.indices) {
            entries.add(Entry(i.toFloat(), dataList[i]))
        }
        // Passing false turns off area fill under the curve.
        initLineDataSet(lineDataSet, color, false)

        // The set is added after styling, so it is drawn with these settings on the next
        // invalidate.
        lineChart.lineData.addDataSet(lineDataSet)
        //使几何图形无效
        lineChart.invalidate()
    }
    //每条线展示的样式
    private fun initLineDataSet(lineDataSet: LineDataSet, color: Int, mode: Boolean) {
        lineDataSet.color = color//线条的颜色
        //圆点（空心圆）的颜色
        lineDataSet.setCircleColor(color)
        lineDataSet.lineWidth = 1.5f//线宽
        lineDataSet.circleRadius = 6f//圆点半径
        lineDataSet.setDrawCircleHole(true)//是否显示圆点（空心圆）
        lineDataSet.circleHoleRadius = 3f//空心圆半径
        lineDataSet.valueTextSize = 10f//显示的文本大小
        lineDataSet.valueTextColor = color//显示的文本颜色
        lineDataSet.setDrawValues(false)//不显示点值（修改点值）
        lineDataSet.setDrawCircles(false)//不显示圆点
        //是否填充
        lineDataSet.setDrawFilled(mode)
        lineDataSet.formLineWidth = 2f//图例的宽度
        lineDataSet.formSize = 15f//图例形体的大小
        //设置为曲线类型（贝塞尔曲线）
        lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        ///基准轴的依赖类型-y轴
        lineDataSet.axisDependency = YAxis.AxisDependency.LEFT
    }


    /**
     * Appends one y value to the data set at index, which must name a set already added by
     * initLineChart.
     */
    fun addEntry(yValues: Float, index: Int) {

        val set = mLineData.getDataSetByIndex(index)
        val count = set.entryCount
        // The new x is the current entry count, so a set holding 5 entries gets its next point at
        // x = 5, right after the last one.
        val entry = Entry(count.toFloat(), yValues)

        mLineData.addEntry(entry, index)


        // The data, the chart and the redraw are refreshed in that order, so the chart recomputes
        // its bounds before drawing.
        mLineData.notifyDataChanged()

        // let the chart know it's data has changed
        view?.lineChart?.notifyDataSetChanged()

        // limit the number of visible entries
        view?.lineChart?.setVisibleXRangeMaximum(1000f)


        // redraw the chart
        view?.lineChart?.invalidate()


    }

    // 清除图表的视口任务与子视图
    override fun detattch() {
        // Pending viewport jobs are cleared before the base detach, so none runs against the chart
        // after the view is gone.
        view?.lineChart?.clearAllViewportJobs()
        view?.lineChart?.removeAllViewsInLayout()
        view?.lineChart?.removeAllViews()


        super.detattch()
    }

}
