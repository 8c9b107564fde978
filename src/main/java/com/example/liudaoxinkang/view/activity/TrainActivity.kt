/*
 * Runs a training screen that swaps between a settings fragment and a start fragment inside
 * frame_layout, with device connection and training start delegated to TrainPresenter. EventBus
 * delivers the selected device and the chosen training status. The presenter scans and connects on
 * every resume and reports back through the view callbacks. A successful device start shows the
 * start fragment and hands it the device, the characteristic UUIDs and the last status bean. While
 * the start fragment is on top, both toolbar back and the hardware back key ask for confirmation,
 * and confirming returns to settings and stops the device.
 */
package com.example.liudaoxinkang.view.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.WindowManager

import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ToastUtils
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.contract.TrainContract
import com.example.liudaoxinkang.event.DevicesRefreshBean
import com.example.liudaoxinkang.event.TrainStatusBean
import com.example.liudaoxinkang.presenter.TrainPresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper
import com.example.liudaoxinkang.utils.Utils
import com.example.liudaoxinkang.view.fragment.TrainSettingFragment
import com.example.liudaoxinkang.view.fragment.TrainStartFragment
import com.example.zheqiyun.weight.CustomDialog
import com.yanzhenjie.permission.AndPermission

import kotlinx.android.synthetic.main.activity_train.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TrainActivity : BaseTitleActivity<TrainContract.Presenter>(), TrainContract.View {

    private val permission = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    )
    /**
     * Assigned in initFragment; both back handlers read it to find the topmost visible fragment.
     */
    private lateinit var fragmentManager: FragmentManager

    private lateinit var trainSettingFrag: Fragment
    private lateinit var trainStartFrag: Fragment
    /**
     * Tracks the fragment shown in frame_layout; it stays uninitialized until the first
     * setCurrentFragment call, which is why that method checks isInitialized.
     */
    lateinit var currentFrag: Fragment
    /**
     * Set only by onMainThreadEvent; startDeviceSucceed reads it, so a TrainStatusBean must arrive
     * before a device start succeeds, or the lateinit access throws.
     */
    private lateinit var bean: TrainStatusBean

    override fun initPresenter(): TrainContract.Presenter {
        presenter = TrainPresenter(this)
        return presenter!!
    }

    override fun initToolbar(toolbar: Toolbar) {
        helper = CustomToolbarHelper(this, toolbar)
        helper.showToolBarTitle("训练")
        helper.showToolBarLeftBack({
            // Leaving directly is allowed only from the settings page; during training the
            // confirmation dialog decides.
            if (FragmentUtils.getTopShow(fragmentManager) is TrainStartFragment) {
                showDialog()
            } else {
                finish()
            }
        })
    }

    override fun requestLayout(): Int {
        return R.layout.activity_train
    }

    override fun onResume() {
        super.onResume()
        (presenter as TrainPresenter).scanAndConnect()
    }

    override fun init() {
        //设置屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        EventBus.getDefault().register(this)
        initPermission()
        // initFragment must run before setCurrentFragment, which needs fragmentManager and
        // trainSettingFrag.
        initFragment()
        setCurrentFragment(trainSettingFrag)
        rl_device.setOnClickListener {
            startActivity(Intent(this, DeviceLinkActivity::class.java))
        }
    }

    private fun initFragment() {
        fragmentManager = supportFragmentManager
        trainSettingFrag = TrainSettingFragment()
        trainStartFrag = TrainStartFragment()
    }

    private fun initPermission() {
        // A grant turns Bluetooth on; a denial always shows the same toast, and only a "don't ask
        // again" denial also opens the app's settings page.
        AndPermission.with(this).permission(*permission).onGranted {
            //权限被授予，开启蓝牙
            initBlueTooth()
        }.onDenied {
            //判断是否为不再提示授权，如果是就跳转到应用设置区手动开启权限
            if (!AndPermission.hasAlwaysDeniedPermission(this, it)) {
                ToastUtils.showShort("部分功能被禁止，被禁止的功能将无法使用")
            } else {
                ToastUtils.showShort("部分功能被禁止，被禁止的功能将无法使用")
                Utils.getAppDetailSettingIntent(this@TrainActivity)
            }
        }.start()
    }

    private fun initBlueTooth() {
        // enableBluetooth is requested only when the adapter is off.
        if (!BleManager.getInstance().isBlueEnable) {
            BleManager.getInstance().enableBluetooth()
        }
    }

    /**
     * Shows one fragment at a time: it does nothing if the target is already current, hides the
     * previous one, adds the target on first use and only shows it afterwards. Adding an
     * already-added fragment again would throw.
     */
    private fun setCurrentFragment(fragment: Fragment) {
        if (this::currentFrag.isInitialized) {
            if (fragment === currentFrag) return
        }
        if (this::currentFrag.isInitialized)
            FragmentUtils.hide(currentFrag)
        if (!fragment.isAdded) {
            FragmentUtils.add(fragmentManager, fragment, R.id.frame_layout)
        } else {
            FragmentUtils.show(fragment)
        }
        currentFrag = fragment
    }

    /**
     * A device picked elsewhere arrives here and is handed to the presenter to connect.
     */
    @Subscribe
    fun onBlueSelectEvent(event: DevicesRefreshBean) {
        (presenter as TrainPresenter).connect(event)
    }

    @Subscribe
    fun onMainThreadEvent(statusBean: TrainStatusBean) {
        // Kept so that startDeviceSucceed can pass the same status to the start fragment.
        this.bean = statusBean
        (presenter as TrainPresenter).startTrain(statusBean)
    }

    override fun startDeviceSucceed(
        mBleDevice: BleDevice,
        uuidService: String,
        uuidChara: String,
        writeChara: String
    ) {
        setCurrentFragment(trainStartFrag)
        val bundle = Bundle()
        bundle.putSerializable("beans", bean)
        // The device name is read back from the label that setDeviceName filled in.
        bundle.putString("deviceName", tv_device_name.text.toString())
        bundle.putString("uuidService", uuidService)
        bundle.putString("uuidChara", uuidChara)
        bundle.putString("writeUUidChara", writeChara)
        bundle.putParcelable("bleDevice", mBleDevice)
        trainStartFrag.arguments = bundle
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

    override fun showContentDialog(content: String) {
        showDialog(content)
    }

    override fun showLoading() {
        // An empty message gives a plain loading dialog; highLoading closes it.
        showDialog("")
    }

    override fun highLoading() {
        dialogDismiss()
    }

    override fun onMsg(message: String) {
        ToastUtils.showShort(message)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (FragmentUtils.getTopShow(fragmentManager) is TrainStartFragment) {
                showDialog()
                // Returning true consumes the back press, so the activity stays open until the
                // dialog decides.
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The overload without arguments builds the exit confirmation; the one with a String comes
     * from the base class and shows loading or content.
     */
    private fun showDialog() {
        CustomDialog(this).setTitle("提示").setLeftText("取消")
            .setRightText("确定").setContent("当前正在训练,是否退出?").setListener(object : CustomDialog.Listener {
                override fun leftClick(dialog: CustomDialog) {
                    dialog.dismiss()
                }

                override fun rightClick(dialog: CustomDialog) {
                    dialog.dismiss()
                    // 切回训练设置页并停止设备
                    setCurrentFragment(trainSettingFrag)
                    // Removing the start fragment means the next successful start adds it fresh
                    // with new arguments instead of just showing the old instance.
                    FragmentUtils.remove(trainStartFrag)
                    (presenter as TrainPresenter).stopDevice()
                }
            }).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the BleManager singleton's connections when the screen is destroyed.
        BleManager.getInstance().destroy()
    }
}
