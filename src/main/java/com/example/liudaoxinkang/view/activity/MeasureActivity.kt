/*
 * Runs one measurement session: it asks for location permissions and switches Bluetooth on, then
 * connects to a device picked elsewhere and starts measuring through the presenter. The presenter
 * drives the screen through the View callbacks, setting the device label, status text, status icon
 * and layout state. The chart's visibility serves as the measuring flag. setVisibility(false)
 * shows the chart, and while it is visible both the toolbar back button and the hardware back key
 * ask for confirmation before finishing. scanAndRule is called on every resume.
 */
package com.example.liudaoxinkang.view.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.clj.fastble.BleManager
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.contract.MeasureContract
import com.example.liudaoxinkang.event.DevicesRefreshBean
import com.example.liudaoxinkang.presenter.MeasurePresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper
import com.example.liudaoxinkang.utils.Utils
import com.example.zheqiyun.weight.CustomDialog
import com.github.mikephil.charting.charts.LineChart
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

import kotlinx.android.synthetic.main.activity_measure.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MeasureActivity : BaseTitleActivity<MeasureContract.Presenter>(),MeasureContract.View {

    /**
     * Bluetooth is switched on only after these permissions are granted.
     */
    private val permission = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION)


    override fun initPresenter(): MeasureContract.Presenter {
       presenter = MeasurePresenter(this)
        return presenter
    }

    override fun initToolbar(toolbar: Toolbar?) {
        helper = CustomToolbarHelper(this, toolbar)
        helper.showToolBarLeftBack(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A visible chart means a measurement is showing, so leaving goes through the
                // confirmation dialog instead of finishing at once.
                if(findViewById<LineChart>(R.id.chart).visibility==View.VISIBLE){
                   showDialog()
                }else{
                    finish()
                }
            }
        })
        helper.showToolBarTitle("测量")
    }

    override fun init() {

        // The flag holds for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Registration lets DevicesRefreshBean events reach onBlueSelectEvent.
        EventBus.getDefault().register(this)
        initPermission()
        rl_device.setOnClickListener(onClick)
        btn_start_measure.setOnClickListener(onClick)

    }

    private fun initPermission(){
        //动态权限申请
        AndPermission.with(this)
            .permission(*permission)
            .onGranted(object : Action{
                override fun onAction(permissions: MutableList<String>?) {
                    initBlueTooth()
                }


            })
            .onDenied(object : Action{
                override fun onAction(permissions: MutableList<String>?) {
                    // Both branches show the same toast. Only the always-denied case also calls
                    // Utils.getAppDetailSettingIntent.
                    if (AndPermission.hasAlwaysDeniedPermission(this@MeasureActivity, permissions!!)) {
                        ToastUtils.showShort("部分功能被禁止，被禁止的功能将无法使用")
                        Utils.getAppDetailSettingIntent(this@MeasureActivity)
                    } else {
                        ToastUtils.showShort("部分功能被禁止，被禁止的功能将无法使用")
                    }
                }

            })
            .start()
    }


    private fun initBlueTooth(){
        // enableBluetooth runs only when the adapter is currently off.
        if (!BleManager.getInstance().isBlueEnable) {//判断蓝牙是否可用
            BleManager.getInstance().enableBluetooth()//打开蓝牙不需要弹框
        }
    }

    private val onClick : View.OnClickListener =View.OnClickListener {view->
        when(view.id){
            //选择设备
            R.id.rl_device->{
                // The chosen device comes back as a DevicesRefreshBean event, not as an activity
                // result.
                startActivity(Intent(this, DeviceLinkActivity::class.java))
            }
            //开始测量
            R.id.btn_start_measure->{
              (presenter as MeasurePresenter).initStart()
            }
        }
    }
    override fun requestLayout(): Int {
        return R.layout.activity_measure
    }

    override fun onResume() {
        super.onResume()
        // Repeats whenever the screen returns to the foreground, for example after
        // DeviceLinkActivity closes.
        presenter.scanAndRule()
    }

    @Subscribe
    fun onBlueSelectEvent(event: DevicesRefreshBean){
        // Connection is left to the presenter, which reports progress through the setDevice* and
        // setIvResource callbacks.
        presenter.connect(event.bleDevice)
    }

    override fun setDeviceNameTv(name: String) {
        findViewById<TextView>(R.id.tv_device_name).text = name
    }

    override fun setDeviceStatusTv(state: String) {
        findViewById<TextView>(R.id.tv_device_status).text = state
    }

    override fun setIvResource(resource: Int) {
        findViewById<ImageView>(R.id.iv_status).setImageResource(resource)
    }

    override fun getLineChart(): LineChart {
        return findViewById(R.id.chart)
    }

    override fun getContext(): Context {
       return this@MeasureActivity
    }

    override fun getConnectDeviceName(): String {
       // Returns whatever text setDeviceNameTv last wrote, so it depends on that label being kept
       // current.
       return findViewById<TextView>(R.id.tv_device_name).text.toString()
    }

    override fun setVisibility(visibility: Boolean) {
        // true gives the idle layout: device row and start button shown, chart GONE. false is the
        // exact inverse, and it switches the back-button behaviour into confirmation mode.
        findViewById<RelativeLayout>(R.id.rl_device).visibility=if(visibility) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.btn_start_measure).visibility = if(visibility) View.VISIBLE else View.GONE
        findViewById<LineChart>(R.id.chart).visibility = if(visibility) View.GONE else View.VISIBLE
    }

    override fun showLoadingContent(content: String) {
        showDialog(content)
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

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is intercepted only while the chart is visible. Otherwise default handling closes
        // the screen.
        return if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<LineChart>(R.id.chart).visibility==View.VISIBLE) {
            showDialog()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private fun showDialog(){
        // The left button only dismisses the dialog and leaves the screen as it is. The right
        // button dismisses it and finishes the activity.
        CustomDialog(this)
            .setTitle("提示")
            .setLeftText("取消")
            .setRightText("确定")
            .setContent("当前正在测量,是否退出?")
            .setListener(object :CustomDialog.Listener{
                override fun leftClick(dialog: CustomDialog) {
                    dialog.dismiss()
                }

                override fun rightClick(dialog: CustomDialog) {
                    dialog.dismiss()
                    finish()
                }

            }).show()

    }
}
