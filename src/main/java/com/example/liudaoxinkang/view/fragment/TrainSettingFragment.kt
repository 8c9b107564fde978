/*
 * Holds the training form: two tab rows built from label arrays, and four seek bars that show
 * whole numbers and start at fixed defaults. Each press of the start button posts a new
 * TrainStatusBean. It carries flag 1, the selected labels and the four values as strings. The
 * fragment uses no arguments and no presenter.
 */
package com.example.liudaoxinkang.view.fragment

import android.os.Bundle

import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.event.TrainStatusBean
import com.example.liudaoxinkang.interfaces.IBasePresenter

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fragment_train_setting.*

import org.greenrobot.eventbus.EventBus

/**
 *@describe：训练设置界面，开始训练时发送TrainStatusBean，由TrainActivity开启设备
 */
class TrainSettingFragment : BaseFragment<IBasePresenter>() {

    // The labels are the ones TrainPresenter and TrainStartPresenter turn into the mode bytes.
    private val trainModeStr = arrayOf("初级训练", "标准训练", "循环训练", "自定义")

    /**
     * Arm modes. As with trainModeStr, the selected tab index picks the label that is sent.
     */
    private val headModeStr = arrayOf("单臂模式", "双臂模式", "交替模式")

    override fun setLayoutResourceId(): Any {
        return R.layout.fragment_train_setting
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun initPresenter(): IBasePresenter? {
        return null
    }

    override fun ktInitView() {
        train_mode_tab.setTabData(trainModeStr)
        head_mode_tab.setTabData(headModeStr)
        pressure_seek.setIndicatorTextDecimalFormat("0")
        inflation_time_seek.setIndicatorTextDecimalFormat("0")
        relax_time_seek.setIndicatorTextDecimalFormat("0")
        repetitions_seek.setIndicatorTextDecimalFormat("0")
        // Same defaults as the new training screen: pressure 180, inflation, relax and repetitions 3.
        pressure_seek.setProgress(180f)
        inflation_time_seek.setProgress(3f)
        relax_time_seek.setProgress(3f)
        repetitions_seek.setProgress(3f)
        // Nothing is checked before posting, and repeated presses post repeated beans.
        start_train_btn.setOnClickListener {
            EventBus.getDefault().post(getTrainSetting())
        }
    }

    private fun getTrainSetting(): TrainStatusBean {
        val trainStatusBean = TrainStatusBean()
        trainStatusBean.flag = 1
        // currentTab indexes the same array the tabs were built from. For example, tab 1 gives
        // "标准训练".
        trainStatusBean.trainMode = trainModeStr[train_mode_tab.currentTab]
        trainStatusBean.headMode = headModeStr[head_mode_tab.currentTab]
        // The pattern "0" gives whole numbers with half-even rounding: 180.0 becomes "180", 3.6
        // becomes "4" and 2.5 becomes "2".
        val decimalFormat = DecimalFormat("0")
        trainStatusBean.pressure = decimalFormat.format(pressure_seek.leftSeekBar.progress)
        trainStatusBean.inflationTime = decimalFormat.format(inflation_time_seek.leftSeekBar.progress)
        trainStatusBean.relaxTime = decimalFormat.format(relax_time_seek.leftSeekBar.progress)
        trainStatusBean.repetitions = decimalFormat.format(repetitions_seek.leftSeekBar.progress)
        return trainStatusBean
    }
}
