/*
 * Runs a training screen that switches between a settings panel (two tab pickers and four seek
 * bars) and a running panel (status, pressures, times and a chart), using setStartVisibility to
 * choose one. On init it registers with EventBus, requests location permissions, enables Bluetooth
 * once they are granted, sets default values and wires click handlers. Each onResume asks the
 * presenter to scan and connect. Clicks and DevicesRefreshBean events go to
 * NewTrainStartPresenter, which reads settings back through getTrainBean and pushes display text
 * through the View setters. Whether start_ll is visible decides if leaving the screen needs
 * confirmation.
 */
package com.example.liudaoxinkang.view.activity

import android.Manifest
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.blankj.utilcode.util.ToastUtils
import com.clj.fastble.BleManager
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.contract.NewTrainStartContact
import com.example.liudaoxinkang.event.DevicesRefreshBean
import com.example.liudaoxinkang.event.TrainStatusBean
import com.example.liudaoxinkang.presenter.NewTrainStartPresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper
import com.example.liudaoxinkang.utils.Utils
import com.example.zheqiyun.weight.CustomDialog
import com.github.mikephil.charting.charts.LineChart
import com.yanzhenjie.permission.AndPermission

import java.text.DecimalFormat
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_new_train.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

//训练页 与设备通信实现在presenter层
//手机上的这个页面只做显示的几个参数和动作 开始结束
class NewTrainActivity : BaseTitleActivity<NewTrainStartContact.Presenter>(), NewTrainStartContact.View {

    /**
     * The back arrow follows the same rule as onKeyDown: while the running panel start_ll is
     * visible it asks for confirmation through showCloseDialog instead of finishing directly.
     */
    override fun initToolbar(toolbar: Toolbar) {
        helper = CustomToolbarHelper(this, toolbar)
        helper.showToolBarLeftBack(View.OnClickListener {
            if (start_ll.visibility == View.VISIBLE) {
                showCloseDialog()
            } else {
                finish()
            }
        })
        helper.showToolBarTitle("训练")
    }


    /**
     * The created presenter is stored in the inherited field as well as returned, so later casts
     * to NewTrainStartPresenter find that concrete type.
     */
    override fun initPresenter(): NewTrainStartContact.Presenter {
        presenter = NewTrainStartPresenter(this)
        return presenter
    }

    /**
     * This runs every time the screen returns to the foreground, for example after
     * DeviceLinkActivity closes, so scanning and connecting are started again each time.
     */
    override fun onResume() {
        super.onResume()
        (presenter as NewTrainStartPresenter).scanAndConnect()
    }

    /**
     * Registration happens first so that onBlueSelectEvent can receive DevicesRefreshBean events
     * posted after init.
     */
    override fun init() {
        EventBus.getDefault().register(this)
        initPermission()
        initTrainSetting()
        setOnClickListener()
    }

    private val permission = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Bluetooth is enabled only in the granted callback. On denial both branches show the same
     * toast, and only the always-denied case also calls Utils.getAppDetailSettingIntent.
     */
    private fun initPermission() {
        //申请权限
        AndPermission.with(this)
            .permission(*permission)
            .onGranted { initBlueTooth() }
            .onDenied { permissions ->

                if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
                    ToastUtils.showShort("部分功能被禁止，被禁止的功能将无法使用")
                    //引导用户到应用详情页开启权限
                    Utils.getAppDetailSettingIntent(this)
                } else {
                    ToastUtils.showShort("部分功能被禁止，被禁止的功能将无法使用")
                }
            }
            .start()

    }

    /**
     * enableBluetooth is called only when BleManager reports the adapter as off.
     */
    private fun initBlueTooth() {
        if (!BleManager.getInstance().isBlueEnable) {
            BleManager.getInstance().enableBluetooth()
        }
    }

    /**
     * getTrainSetting indexes this array with train_mode_tab.currentTab, so its order must match
     * the tab data set in initTrainSetting.
     */
    private val trainModeStr = arrayOf("初级训练", "标准训练", "双臂循环训练", "自定义")

    private val headModeStr = arrayOf("单臂模式", "双臂模式", "交替模式")

    /**
     * The defaults are pressure 180, inflation time 3, relax time 3 and repetitions 3. The "0"
     * format makes each indicator show a whole number.
     */
    private fun initTrainSetting() {
        train_mode_tab.setTabData(trainModeStr)
        head_mode_tab.setTabData(headModeStr)
        pressure_seek.setIndicatorTextDecimalFormat("0")
        inflation_time_seek.setIndicatorTextDecimalFormat("0")
        relax_time_seek.setIndicatorTextDecimalFormat("0")
        repetitions_seek.setIndicatorTextDecimalFormat("0")
        pressure_seek.setProgress(180f)
        inflation_time_seek.setProgress(3f)
        relax_time_seek.setProgress(3f)
        repetitions_seek.setProgress(3f)
    }

    private fun setOnClickListener() {
        start_train_btn.setOnClickListener(onClick)
        rl_device.setOnClickListener(onClick)
        num_ll.setOnClickListener(onClick)
        up_img.setOnClickListener(onClick)
        down_img.setOnClickListener(onClick)
        stop_btn.setOnClickListener(onClick)
    }

    /**
     * up_img and down_img parse the step in num_tv as an Int and pass it to changePressure, with
     * true meaning up and false meaning down. The picker limits num_tv to 5, 10, 15 or 20.
     */
    private var onClick = View.OnClickListener {
        when (it.id) {
            R.id.rl_device -> {
                startActivity(Intent(this, DeviceLinkActivity::class.java))
            }
            R.id.start_train_btn -> {
                (presenter as NewTrainStartPresenter).initStart()
            }
            R.id.up_img ->
                presenter.changePressure(true, num_tv.text.toString().toInt())
            R.id.num_ll ->
                initPickView()
            R.id.down_img ->
                presenter.changePressure(false, num_tv.text.toString().toInt())
            R.id.stop_btn ->
                presenter.stopDevice()
        }

    }

    /**
     * Subscribes to DevicesRefreshBean events and hands each one to the presenter's connect.
     */
    @Subscribe
    fun onBlueSelectEvent(event: DevicesRefreshBean) {
        (presenter as NewTrainStartPresenter).connect(event)

    }

    /**
     * Builds a new bean on every call with flag set to 1. Each seek bar's float progress goes
     * through DecimalFormat("0"), which rounds half-even by default: 180.4f becomes "180", 3.6f
     * becomes "4" and 2.5f becomes "2".
     */
    private fun getTrainSetting(): TrainStatusBean {
        val trainStatusBean = TrainStatusBean()
        trainStatusBean.flag = 1
        trainStatusBean.trainMode = trainModeStr[train_mode_tab.currentTab]
        trainStatusBean.headMode = headModeStr[head_mode_tab.currentTab]
        val decimalFormat = DecimalFormat("0")
        trainStatusBean.pressure = decimalFormat.format(pressure_seek.leftSeekBar.progress)
        trainStatusBean.inflationTime = decimalFormat.format(inflation_time_seek.leftSeekBar.progress)
        trainStatusBean.relaxTime = decimalFormat.format(relax_time_seek.leftSeekBar.progress)
        trainStatusBean.repetitions = decimalFormat.format(repetitions_seek.leftSeekBar.progress)
        return trainStatusBean
    }

    /**
     * The list is rebuilt on each open. Selecting position options1 copies that string into
     * num_tv, so position 2 sets the step to "15".
     */
    private fun initPickView() {
        val list = ArrayList<String>()
        list.add("5")
        list.add("10")
        list.add("15")
        list.add("20")
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
            num_tv.text = list[options1]
        }).setTitleSize(16).setTitleText("单次调整").setTitleColor(resources.getColor(R.color.three)).build<String>()
        pvOptions.setPicker(list)
        pvOptions.show()
    }

    override fun requestLayout(): Int {
        return R.layout.activity_new_train
    }

    /**
     * Exactly one panel is shown. true shows the running panel and hides settings, and false does
     * the reverse.
     */
    override fun setStartVisibility(visible: Boolean) {
        setting_ll.visibility = if (visible) View.GONE else View.VISIBLE
        start_ll.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun statusTv(text: String) {
        status_tv.text = text
    }

    override fun headModelTv(text: String) {
        head_mode_tv.text = text
    }

    override fun setPressureTv(text: String) {
        set_pressure_tv.text = text
    }

    override fun currentPressureTv(text: String) {
        current_pressure_tv.text = text
    }

    /**
     * The set pressure is read back from the text the presenter wrote through setPressureTv.
     */
    override fun getCurrentPressure(): Int {
        return set_pressure_tv.text.toString().toInt()
    }

    override fun endTimeTv(text: String) {
        end_time_tv.text = text
    }

    override fun totalEndTimeTv(text: String) {
        total_end_time_tv.text = text
    }

    override fun getLineChart(): LineChart {
        return line_chat
    }

    /**
     * Returns a fresh snapshot of the current tab and seek bar values on each call.
     */
    override fun getTrainBean(): TrainStatusBean {
        return getTrainSetting()
    }

    override fun getPressure(): String {
        return set_pressure_tv.text.toString()
    }

    override fun getDeviceName(): String {
        return tv_device_name.text.toString()
    }

    override fun showContentDialog(content: String) {
        showDialog(content)
    }

    override fun setDeviceName(name: String) {
        tv_device_name.text = name
    }

    override fun setDeviceStatus(status: String) {
        tv_device_status.text = status
    }

    override fun setStatusImg(res: Int) {
        iv_status.setImageResource(res)
    }

    /**
     * Only the right button sets a visible label. Pressing it writes the stopped status into
     * status_tv before dismissing, while the left handler just dismisses.
     */
    override fun showNoticeDialog() {
        CustomDialog(this@NewTrainActivity).setTitle("提示")
            .setContent("训练中止")
            .setLeftText("")
            .setRightText("确定")
            .setListener(object : CustomDialog.Listener {
                override fun leftClick(dialog: CustomDialog) {
                    dialog.dismiss()
                }

                override fun rightClick(dialog: CustomDialog) {
                    status_tv.text = "训练停止"
                    dialog.dismiss()
                }
            }).show()
    }

    /**
     * Confirming dismisses the dialog and then finishes the activity. Cancelling only dismisses,
     * and training stays on screen.
     */
    private fun showCloseDialog() {
        CustomDialog(this@NewTrainActivity).setTitle("提示")
            .setContent("当前正在训练,是否关闭?")
            .setLeftText("取消")
            .setRightText("确定")
            .setListener(object : CustomDialog.Listener {
                override fun leftClick(dialog: CustomDialog) {
                    dialog.dismiss()
                }

                override fun rightClick(dialog: CustomDialog) {
                    dialog.dismiss()
                    finish()
                }
            }).show()
    }

    /**
     * Loading reuses the base showDialog with empty content.
     */
    override fun showLoading() {
        showDialog("")
    }

    /**
     * Hides the loading dialog by dismissing whatever dialog the base class is showing.
     */
    override fun highLoading() {
        dialogDismiss()

    }

    override fun onMsg(text: String?) {
        ToastUtils.showShort(text)
    }


    /**
     * During training the back key is consumed by returning true after the dialog opens. Every
     * other key, and back while the settings panel is showing, goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        //训练中按返回键先确认是否关闭
        if (keyCode == KeyEvent.KEYCODE_BACK && start_ll.visibility == View.VISIBLE) {
            showCloseDialog()
            return true;
        }


        return super.onKeyDown(keyCode, event)
    }
}
