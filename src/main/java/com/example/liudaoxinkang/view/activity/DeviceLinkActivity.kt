/*
 * Lets the user pick a Bluetooth LE device for the screen that opened this one. init builds an
 * empty list and asks the presenter for the known device models. The presenter answers through
 * getDevice, which turns the models into a name filter and starts a timed scan that adds each
 * device as it is reported. A tap posts the chosen device and closes the screen, and onPause stops
 * any scan still running.
 */
package com.example.liudaoxinkang.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.scan.BleScanRuleConfig
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.adapter.DeviceAdapter
import com.example.liudaoxinkang.bean.DeviceNameBean
import com.example.liudaoxinkang.contract.DeviceLinkContract
import com.example.liudaoxinkang.event.DevicesRefreshBean
import com.example.liudaoxinkang.presenter.DeviceLinkPresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper
import com.kingja.loadsir.callback.Callback

import kotlinx.android.synthetic.main.activity_device_link.*

import org.greenrobot.eventbus.EventBus

/**
 * 选择设备：服务器给出设备型号，蓝牙扫描列出这些型号的设备，点击后发送DevicesRefreshBean并关闭
 */
class DeviceLinkActivity : BaseTitleActivity<DeviceLinkContract.Presenter>(), DeviceLinkContract.View {

    /**
     * Created in init before getDevice can run. Its data list keeps the order in which devices
     * were reported, so a click position indexes it directly.
     */
    private lateinit var mAdapter: DeviceAdapter

    override fun initToolbar(toolbar: Toolbar) {
        helper = CustomToolbarHelper(this, toolbar)
        helper.showToolBarLeftBack()
        helper.showToolBarTitle("选择设备")
    }

    override fun initPresenter(): DeviceLinkContract.Presenter {
        presenter = DeviceLinkPresenter(this)
        return presenter
    }

    override fun requestLayout(): Int {
        return R.layout.activity_device_link
    }

    override fun init() {
        mAdapter = DeviceAdapter(ArrayList())
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            // The screen that opened this one connects to the posted device.
            EventBus.getDefault().post(DevicesRefreshBean(mAdapter.data[position]))
            // Finishing here makes isFinishing true in the onPause that follows, so that pause
            // cancels the scan.
            finish()
        }
        presenter.getDevice()
    }

    override fun getDevice(list: List<DeviceNameBean>?) {
        // A null list becomes empty. For example, two beans with models "A" and "B" give the array
        // ["A","B"], which is used as the name filter.
        val names = list.orEmpty().map { it.device_model }.toTypedArray()
        // No known model (or no list at all) means no device can match.
        if (names.isEmpty()) {
            return
        }
        // Only devices whose names match these models are reported, and the scan ends after 10000
        // ms (10 s).
        val scanRuleConfig = BleScanRuleConfig.Builder()
            .setDeviceName(true, *names)
            .setScanTimeOut(10000)
            .build()
        // The rule goes on the shared BleManager instance and must be in place before scan() is
        // called.
        BleManager.getInstance().initScanRule(scanRuleConfig)
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {
                if (!success) {
                    onMsg("请打开蓝牙")
                }
            }

            override fun onScanning(bleDevice: BleDevice) {
                // Each reported device is added on its own, so the list grows while the scan runs.
                mAdapter.addData(listOf(bleDevice))
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {
                // Runs when the scan ends. A non-empty result needs no message because its devices
                // are already in the list.
                if (scanResultList.isEmpty()) {
                    onMsg("未找到设备")
                }
            }
        })
    }

    override fun onNetReload(v: View?) {
        // A retry from the error page repeats the presenter request, which runs the whole flow
        // again through getDevice.
        presenter.getDevice()
    }

    override fun showCallback(callback: Class<out Callback>) {
        loadService.showCallback(callback)
    }

    override fun showLoading() {
        showDialog("")
    }

    override fun highLoading() {
        dialogDismiss()
    }

    override fun onMsg(message: String?) {
        ToastUtils.showShort(message)
    }

    override fun onPause() {
        // Stopped here, before the previous screen resumes and may start its own scan.
        if (isFinishing) {
            // A pause that is not finishing, such as another window covering this one, leaves the
            // scan running.
            BleManager.getInstance().cancelScan()
        }
        super.onPause()
    }
}
