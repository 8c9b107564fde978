/*
 * Drives a Bluetooth LE training device for a view: it connects to a device, records its GATT
 * service and characteristic UUIDs, writes start and stop commands and reads back a status reply.
 * A connection comes from scanAndConnect, which looks for the first saved device by name, or from
 * connect, which uses a device passed in by an event and adds it to the saved list. Both send
 * success to connectSucceed and disconnection to disConnect. Those two methods manage mBleDevice,
 * isConnect and the UUID fields that startDevice, readDeviceStatus and stopDevice depend on, so a
 * successful connection has to come before any write or read. After each write a delayed status
 * read is posted on mHandler, and detattch clears it.
 */
package com.example.liudaoxinkang.presenter

import android.bluetooth.BluetoothGatt
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleReadCallback
import com.clj.fastble.callback.BleScanAndConnectCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.DeviceBean
import com.example.liudaoxinkang.contract.TrainContract
import com.example.liudaoxinkang.event.DevicesRefreshBean
import com.example.liudaoxinkang.event.TrainStatusBean
import com.example.liudaoxinkang.utils.SpHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class TrainPresenter(view: TrainContract.View) : BasePresenter<TrainContract.View>(view), TrainContract.Presenter {
    /**
     * Set only by connectSucceed; once it is set, scanAndConnect returns without scanning.
     */
    private lateinit var mBleDevice: BleDevice
    private lateinit var uuidService: String
    private lateinit var uuidChara: String
    private lateinit var writeChara: String
    /**
     * True from a successful connection until a failure or disconnect; startTrain checks it before
     * writing.
     */
    private var isConnect: Boolean = false
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the presenter.
     */
    private var mHandler: Handler = Handler()
    private lateinit var countDownTimer: CountDownTimer

    fun scanAndConnect() {
        // Skips scanning after any device has connected once, because disConnect does not clear
        // mBleDevice.
        if(this::mBleDevice.isInitialized){
            return
        }
        val jsonStr = SpHelper.getDeviceList()
        // Treats both an empty string and an empty JSON array as having no saved device to look
        // for.
        if (jsonStr.isEmpty() || jsonStr == "[]") {
            return
        }
        val list: MutableList<DeviceBean> =
                Gson().fromJson(jsonStr, object : TypeToken<ArrayList<DeviceBean>>() {}.type)
        // Only the first saved entry's name is used as the filter, and connect appends new devices
        // at the end, so the earliest saved device is the one looked for.
        val scanRuleConfig = BleScanRuleConfig.Builder()
                .setDeviceName(true,list[0].name)
                .setScanTimeOut(0)
                .build()
        //设置扫描规则
        BleManager.getInstance().initScanRule(scanRuleConfig)
        BleManager.getInstance().scanAndConnect(object : BleScanAndConnectCallback() {
            override fun onScanStarted(success: Boolean) {
            }

            override fun onScanning(result: BleDevice) {

            }

            override fun onScanFinished(scanResult: BleDevice) {
            }

            override fun onStartConnect() {
                view.showContentDialog("开始连接")
            }

            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                device: BleDevice,
                gatt: BluetoothGatt,
                status: Int
            ) {
                // Active and passive disconnects reset the view the same way.
                disConnect()
            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                isConnect = false
                view.highLoading()
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                view.highLoading()
                connectSucceed(bleDevice, gatt, status)
            }
        })
    }

    fun connect(event: DevicesRefreshBean) {
        if (this::mBleDevice.isInitialized && mBleDevice != null) {
            // Drops the current link before connecting to the newly chosen device.
            BleManager.getInstance().disconnect(mBleDevice)
        }
        BleManager.getInstance().connect(event.bleDevice, object : BleGattCallback() {
            override fun onStartConnect() {
                view.showContentDialog("开始连接")
            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                view.onMsg("连接失败")
                isConnect = false
                view.highLoading()
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                view.highLoading()
                connectSucceed(bleDevice, gatt, status)
                // Adds the connected device to the saved list so a later scanAndConnect can find
                // it.
                val jsonStr = SpHelper.getDeviceList()
                var list: MutableList<DeviceBean> = mutableListOf()
                if (!TextUtils.isEmpty(jsonStr)) {
                    list = Gson().fromJson(
                            jsonStr,
                            object : TypeToken<ArrayList<DeviceBean>>() {}.type
                    )
                }
                var isNew: Boolean = true
                // Devices are matched by name only, so a device with a known name but a different
                // mac is not added again.
                for (i in list.indices) {
                    if (list[i].name == bleDevice.name) {
                        isNew = false
                    }
                }

                if (isNew) {
                    val deviceBean = DeviceBean()
                    deviceBean.name = bleDevice.name
                    deviceBean.mac = bleDevice.mac
                    list.add(deviceBean)
                    SpHelper.saveDeviceList(Gson().toJson(list))
                }
            }

            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
                disConnect()
            }
        })
    }

    /*
    * 处理连接
    * */
    private fun connectSucceed(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
        mBleDevice = bleDevice
        view.setDeviceName(bleDevice.name)
        view.setDeviceStatus("已连接")
        view.onMsg("连接成功")
        isConnect = true
        view.setStatusImg(R.drawable.shape_point_green)
        // Characteristics are checked in every service, not only the one whose UUID contains fff0,
        // and a later match overwrites an earlier one. Matching is by substring of the lower-case
        // UUID text, e.g. 0000fff3-0000-1000-8000-00805f9b34fb contains fff3.
        for (service in gatt.services) {
            if (service.uuid.toString().contains("fff0")) {
                uuidService = service.uuid.toString()//数据通讯
            }
            for (characteristic in service.characteristics) {
                if (characteristic.uuid.toString().contains("fff4")) {
                    uuidChara = characteristic.uuid.toString()
                }
                if (characteristic.uuid.toString().contains("fff3")) {
                    writeChara = characteristic.uuid.toString()
                }
            }
        }
    }

    /*
    * 处理断开连接
    * */
    private fun disConnect() {
        view.highLoading()
        isConnect = false
        view.onMsg("设备断开")
        view.setDeviceName("请选择设备")
        view.setDeviceStatus("已断开")
        view.setStatusImg(R.drawable.shape_point_red)
    }

    /*
    *  开启设备
    * */
    fun startTrain(statusBean: TrainStatusBean) {
        // Both checks are needed because isConnect becomes false on disconnect while mBleDevice
        // stays set.
        if (isConnect && this::mBleDevice.isInitialized) {
            startDevice(statusBean)
        } else {
            view.onMsg("设备未连接")
        }
    }

    /*
    * 开启设备
    * */
    private fun startDevice(bean:TrainStatusBean) {
        // The frame has seven bytes: a leading byte, a training-mode code, an arm-mode code, then
        // pressure, inflation time, relax time and repetitions. A mode string that matches no
        // branch leaves its byte at 0.
        var order:ByteArray= byteArrayOf(0xc1.toByte(),0x0.toByte(),0x0.toByte(),0x0.toByte(),0x0.toByte(),0x0.toByte(),0x0.toByte())
        when(bean.trainMode){
            "标准训练"->{
                order[1] = 0x02.toByte()
            }
            "初级训练"->{
                order[1] = 0x01.toByte()
            }
            "循环训练"->{
                order[1] = 0x03.toByte()
            }
            "自定义"->{
                order[1] = 0x04.toByte()
            }
        }
        when(bean.headMode){
            "单臂模式"->{
                order[2] = 0x01.toByte()
            }
            "双臂模式"->{
                order[2] = 0x02.toByte()
            }
            "交替模式"->{
                order[2] = 0x03.toByte()
            }
        }
        // Each field is converted to Int and then cut to its low 8 bits, so 200 is sent as byte
        // 0xC8 (Kotlin value -56) and 300 wraps to 44.
        order[3] = bean.pressure.toInt().toByte()
        order[4] = bean.inflationTime.toInt().toByte()
        order[5] = bean.relaxTime.toInt().toByte()
        order[6] = bean.repetitions.toInt().toByte()

        BleManager.getInstance().write(
                mBleDevice,
                uuidService,
                writeChara,
                order,
                object: BleWriteCallback() {
            override fun onWriteSuccess(current:Int,total:Int,justWrite:ByteArray) {
                // The view gets the device and all three UUIDs, and a status read follows 200 ms
                // later.
                view.startDeviceSucceed(mBleDevice,uuidService,uuidChara,writeChara)
                mHandler.postDelayed({
                    readDeviceStatus()
                },200)
            }
            override fun onWriteFailure(exception:BleException) {
                view.onMsg("开启设备失败,请重试")
                view.highLoading()
            }
        })
    }

    /*
    * 读取设备状态
    * */
    fun readDeviceStatus(){
        BleManager.getInstance().read(
                mBleDevice,
                uuidService,
                writeChara,
                object: BleReadCallback() {
                    override fun onReadSuccess(data:ByteArray) {
                        // Loading is hidden only when the reply has at least two bytes and its
                        // first byte is 0xc1; any other reply leaves the indicator showing.
                        if(data.size>1) {
                            Log.e("tyx", "aa=${data[0].toInt() and 0xff},bb=${data[1].toInt() and 0xff}")
                            // Masking with 0xff turns the signed byte back into 0..255, e.g. -63
                            // becomes 193 (0xc1), so the comparison can match.
                            if((data[0].toInt() and 0xff)==0xc1){
                                view.highLoading()
                                if(data[1].toInt()==0x01){
                                }
                            }
                        }
                    }
                    override fun onReadFailure(exception:BleException?) {
                        // A failed read also hides loading so the view is not left waiting.
                        view.highLoading()
                    }
                })
    }
    /*
    * 停止训练
    * */
    fun stopDevice() {
        // Stop is a single-byte command. This path does not check isConnect, so it relies on an
        // earlier successful connection having set mBleDevice and the UUID fields.
        val order = byteArrayOf(0xcf.toByte())
        BleManager.getInstance().write(
                mBleDevice,
                uuidService,
                writeChara,
                order,
                object: BleWriteCallback() {
                    override fun onWriteSuccess(current:Int,total:Int,justWrite:ByteArray) {
                        // Status is read 100 ms after the stop write, half the delay used after a
                        // start.
                        mHandler.postDelayed({
                            readDeviceStatus()
                        },100)
                    }
                    override fun onWriteFailure(exception:BleException) {
                        view.onMsg("请手动停止设备")
                    }
                })
    }
    /*
    *  倒计时
    * */
    private fun countDown(){
        // Cancels any earlier timer so that only one countdown runs at a time.
        if(this::countDownTimer.isInitialized){
            countDownTimer.cancel()
        }
        // Runs for 2500 ms with a tick every second. If nothing cancels it first, onFinish tells
        // the view that starting failed.
        countDownTimer = object: CountDownTimer(2500, 1000) {
            override fun onTick(millisUntilFinished:Long) {

            }
            override fun onFinish() {
                view.highLoading()
                view.onMsg("开启失败,请重试")
                countDownTimer.cancel()
            }
        }
        countDownTimer.start()
    }

    override fun detattch() {
        // Cancelling here keeps onFinish and posted status reads from calling the view after
        // detach.
        if(this::countDownTimer.isInitialized){
            countDownTimer.cancel()
        }
        // A null token removes every pending runnable and message on this handler.
        mHandler.removeCallbacksAndMessages(null)
        super.detattch()
    }
}
