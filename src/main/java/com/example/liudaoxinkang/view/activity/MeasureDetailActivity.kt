/*
 * Shows one blood-pressure measurement report. init reads the report id from the launching intent
 * and asks the presenter for its details. The presenter answers through informDetail, which fills
 * the text views, grades the pressure pair and colours the panels. It also slides a label along a
 * seven-segment colour scale. The same id is reused to reload after a network error and to open
 * the chart screen.
 */
package com.example.liudaoxinkang.view.activity

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.RelativeLayout
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.InformDetailBean
import com.example.liudaoxinkang.contract.InformDetailContract
import com.example.liudaoxinkang.presenter.MeasureDetailPresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper
import com.example.liudaoxinkang.utils.SpHelper
import com.github.mikephil.charting.charts.LineChart
import com.kingja.loadsir.callback.Callback
import kotlinx.android.synthetic.main.activity_measure_result.*

/**
 * 健康项目-测量详情
 */
class MeasureDetailActivity : BaseTitleActivity<InformDetailContract.Presenter>(), InformDetailContract.View {

    // Empty until init copies the "id" extra into it; onNetReload and the chart button both read
    // it, so they depend on init having run first.
    private var reportId: String = ""

    override fun initToolbar(toolBar: Toolbar) {
        // The helper is kept because informDetail later writes the measurement time into the
        // toolbar through it, so the toolbar must be set up before any result arrives.
        helper = CustomToolbarHelper(this, toolBar)
        helper.showToolBarLeftBack()
        helper.showToolBarTitle("测量报告")
    }

    override fun initPresenter(): InformDetailContract.Presenter {
        presenter = MeasureDetailPresenter(this)
        return presenter
    }

    override fun init() {
        reportId = intent.getStringExtra("id")
        // Starts the detail request at once; the result comes back asynchronously through
        // informDetail below.
        presenter.informDetail(SpHelper.getRelativeToken(), reportId, 1)
        // The chart screen gets the same report id, so it shows data for this measurement.
        lineChartTv.setOnClickListener {
            startActivity(
                Intent(this, MeasureChartActivity::class.java)
                    .putExtra("id", reportId)
            )
        }
    }

    override fun requestLayout(): Int {
        return R.layout.activity_measure_result
    }


    // Called by the presenter with the loaded report; every view is filled from this one bean.
    override fun informDetail(bean: InformDetailBean) {
        tv_high_pressure.text = bean.high_pressure.toString()//高压
        tv_low_pressure.text = bean.low_pressure.toString()//低压
        tv_heart_rate.text = bean.heart_rate.toString()//心率
        initSeekValue(bean)//设置文字描述动画
        // The range is inclusive at both ends: 60 and 100 give green, while 59 or 101 give red.
        heart_rate_rl.setBackgroundResource( if (bean.heart_rate in 60..100) {
          R.drawable.shape_solid_green_radius8
        } else {
            R.drawable.shape_solid_red_radius8
        })//改变心率背景
        // The measurement's add_time appears as text on the right of the toolbar.
        helper.showToolBarTitleRightTv(bean.add_time)//测量时间
        blood_report_tv.text = bean.blood_report
        blood_upshot_tv.text = bean.blood_upshot
        heart_upshot_tv.text = bean.heart_upshot
        pulse_upshot_tv.text = bean.pulse_upshot
        avg_upshot_tv.text = bean.avg_upshot
        heart_rhythm_tv.text = bean.heart_rhythm_upshot
    }

    /**
     * 根据高低压值改变模块的背景颜色、改变文字内容和文字滑动动画
     */
    private fun initSeekValue(bean: InformDetailBean) {

        // Branches are tested top-down and the first match wins, so grades run from most severe to
        // least; either value alone can raise the grade. Example: 150/95 gives grade 1 because 95
        // >= 90, while 150/85 is isolated systolic hypertension.
        when {
            bean.high_pressure >= 180 || bean.low_pressure >= 110 -> {
                value_tv.text = "3级高血压"
                startSeekAnimation(7)
                high_pressure_rl.setBackgroundResource(R.drawable.shape_solid_red_radius8)
                low_pressure_rl.setBackgroundResource(R.drawable.shape_solid_red_radius8)
            }
            bean.high_pressure >= 160 || bean.low_pressure >= 100 -> {
                value_tv.text = "2级高血压"
                startSeekAnimation(6)
                high_pressure_rl.setBackgroundResource(R.drawable.shape_solid_orange_radius8)
                low_pressure_rl.setBackgroundResource(R.drawable.shape_solid_orange_radius8)
            }
            bean.high_pressure >= 140 && bean.low_pressure < 90 -> {
                value_tv.text = "单纯收缩期高血压"
                startSeekAnimation(4)
                high_pressure_rl.setBackgroundResource(R.drawable.shape_solid_blue_radius8)
                low_pressure_rl.setBackgroundResource(R.drawable.shape_solid_blue_radius8)
            }
            bean.high_pressure >= 140 || bean.low_pressure >= 90 -> {
                value_tv.text = "1级高血压"
                startSeekAnimation(5)
                high_pressure_rl.setBackgroundResource(R.drawable.shape_solid_yellow_radius8)
                low_pressure_rl.setBackgroundResource(R.drawable.shape_solid_yellow_radius8)
            }
            // Either value can reach the bound here, as in the grades above. Example: 125/75 is
            // normal-high.
            bean.high_pressure >= 120 || bean.low_pressure >= 80 -> {
                value_tv.text = "正常高值"
                startSeekAnimation(3)
                high_pressure_rl.setBackgroundResource(R.drawable.shape_solid_violet_radius8)
                low_pressure_rl.setBackgroundResource(R.drawable.shape_solid_violet_radius8)
            }
            // Both values must reach their bounds here, unlike the branches above. Example: 110/55
            // fails and drops to low blood pressure.
            bean.high_pressure >= 90 && bean.low_pressure >= 60 -> {
                value_tv.text = "正常血压"
                startSeekAnimation(2)
                high_pressure_rl.setBackgroundResource(R.drawable.shape_solid_green_radius8)
                low_pressure_rl.setBackgroundResource(R.drawable.shape_solid_green_radius8)
            }
            else -> {
                value_tv.text = "低血压"
                startSeekAnimation(1)
                high_pressure_rl.setBackgroundResource(R.drawable.shape_solid_low_green_radius8)
                low_pressure_rl.setBackgroundResource(R.drawable.shape_solid_low_green_radius8)
            }
        }
    }

    /**
     * 动态设置文字描述位置，num为当前位于第几格
     */
    private fun startSeekAnimation(num: Int) {
        // Measuring with UNSPECIFIED gives the label's natural width before layout, so it can be
        // centred over its segment.
        val unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        value_tv.measure(unspecifiedSpec, unspecifiedSpec)

        val valueTvWidth = value_tv.measuredWidth
        // Fresh params replace whatever the label had; only the left and bottom margins are set.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.bottomMargin = -SizeUtils.dp2px(8f)

        // The end margin is 34dp, minus half the label width, plus the centre of segment num when
        // the scale width is split into 7 with integer division. Example: width 700px and num 5
        // give 100*5 - 50 = 450px from the 34dp start. If the scale has not been laid out yet, its
        // width reads 0.
        val valueAnimator = ValueAnimator.ofInt(0, SizeUtils.dp2px(34f) - valueTvWidth / 2 + colour_line_iv.width / 7 * num - (colour_line_iv.width / 7) / 2)
        valueAnimator.duration = 1500
        valueAnimator.addUpdateListener { animation ->
            val currentValue = animation.animatedValue as Int
            // The label stays hidden until it has moved past 50dp, so it only appears once it is
            // near the scale; it always shows once the animation has ended.
            value_tv.visibility = if (currentValue < SizeUtils.dp2px(50f) && animation.animatedFraction < 1f)
                View.INVISIBLE
            else View.VISIBLE
            // The same params object is changed and reassigned on every frame, so each assignment
            // requests a new layout at the new margin.
            layoutParams.leftMargin = currentValue
            value_tv.layoutParams = layoutParams
        }
        valueAnimator.start()
    }

    override val lineChart: LineChart
        get() = TODO("not implemented")
    override val lineChartHeart: LineChart
        get() = TODO("not implemented")

    override fun showLoadCallback(callback: Class<out Callback>) {
        // Switches the load-state overlay that the base class holds to the given callback.
        loadService.showCallback(callback)
    }

    override fun showLoading() {
        TODO("not implemented")
    }

    override fun highLoading() {
        TODO("not implemented")
    }

    override fun onMsg(message: String) {
        // Presenter messages are shown as a short toast.
        ToastUtils.showShort(message)
    }

    override val context: Context
        get() = this
    override
    fun onNetReload(v: View) {
        // Repeats the request from init with the stored id.
        presenter.informDetail(SpHelper.getRelativeToken(), reportId, 1)
    }
}
