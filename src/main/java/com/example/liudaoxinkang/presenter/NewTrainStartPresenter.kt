/*
 * Connects to a saved or chosen Bluetooth LE training device and listens to its notify channel.
 * Incoming frames become status text, timers and a live pressure line chart, and the presenter
 * writes start, pressure-change and stop commands back to the device. Recorded values are then
 * submitted through TrainStartModel. A connection goes from connect or scanAndConnect into
 * connectSucceed, which finds the UUIDs and schedules registerBlueNotify. Its success sets
 * isNotify and builds the chart, and initStart requires both that and isConnect. Every lateinit
 * field (device, UUIDs, disposables, chart data) is guarded with isInitialized before use.
 */
package com.example.liudaoxinkang.presenter

import android.bluetooth.BluetoothGatt
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleReadCallback
import com.clj.fastble.callback.BleScanAndConnectCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.DeviceBean
import com.example.liudaoxinkang.contract.NewTrainStartContact
import com.example.liudaoxinkang.event.DevicesRefreshBean
import com.example.liudaoxinkang.model.TrainStartModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.utils.DataUtil
import com.example.liudaoxinkang.utils.SpHelper
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Holds the BLE session state for one training screen and reports all results through the view;
 * nothing is returned to callers.
 */
class NewTrainStartPresenter(view: NewTrainStartContact.View) :
    BasePresenter<NewTrainStartContact.View>(view), NewTrainStartContact.Presenter {

    private val model = TrainStartModel()
    private lateinit var mBleDevice: BleDevice
    private lateinit var uuidService: String
    private lateinit var uuidChara: String
    private lateinit var writeUUidChara: String
    /**
     * Set in registerBlueNotify once the notify subscription succeeds and cleared by closeNotify;
     * initStart refuses to start without it.
     */
    private var isNotify = false
    /**
     * True between onConnectSuccess (via connectSucceed) and a failure or disconnect;
     * scanAndConnect skips scanning while it is set.
     */
    private var isConnect = false
    /**
     * Marks that the first status frame of a run has been seen, so the start handling in
     * handleData runs once per run; closeNotify and the delayed end check reset it.
     */
    private var isStart = false
    /**
     * Start-command retry timer created by initStart and disposed by handleData when the device
     * answers with a status frame.
     */
    private lateinit var startDisposable: Disposable
    /**
     * Pressure-change retry timer; handleData disposes it once the device reports a pressure
     * different from currentPressure.
     */
    private lateinit var changePressureDis: Disposable
    /**
     * Pressure shown before a change request, taken from the view in changePressure and compared
     * against byte 5 of each status frame.
     */
    private var currentPressure = 0
    /**
     * Every accepted chart value of the current run, in arrival order; cleared at each start and
     * sent as JSON in referTrain.
     */
    private var valuesList = ArrayList<Int>()
    private lateinit var mErrorDisposable: Disposable
    private lateinit var map: HashMap<String, String>
    private var mHandler = Handler()
    /**
     * Guards startErrorTime so repeated end frames within the 2 second wait start only one timer.
     */
    private var mErrorDisposableFlag = false
    //折线图
    private val mList = ArrayList<Float>()
    private val mEntries = ArrayList<Entry>()
    private lateinit var mLineDataSet: LineDataSet
    private lateinit var mLineData: LineData
    /**
     * Size of valuesList when the end timer started, used to tell whether points kept arriving
     * during the wait.
     */
    private var valueSize = 0

    /**
     * Automatic reconnect to the first saved device. It returns early when a device was already
     * connected in this presenter, Bluetooth is off, a connection is up or nothing is saved.
     */
    fun scanAndConnect() {
        if (this::mBleDevice.isInitialized)
            return
        if (!BleManager.getInstance().isBlueEnable || isConnect)
            return
        val deviceList = SpHelper.getDeviceList()
        // "[]" is rejected too, because the code below reads list[0] and an empty JSON array would
        // have no first entry.
        if (deviceList.isEmpty()||deviceList=="[]") {
            return
        }
        val list: MutableList<DeviceBean>? = Gson().fromJson(
            deviceList,
            object : TypeToken<ArrayList<DeviceBean>>() {}.type
        )
        // Filters the scan by the first saved device's name and stops scanning after 2000 ms; the
        // library connects to the match itself.
        val scanRuleConfig = BleScanRuleConfig.Builder()
            .setDeviceName(true, list!![0].name)
            .setScanTimeOut(2000L)
            .build()
        BleManager.getInstance().initScanRule(scanRuleConfig)
        BleManager.getInstance().scanAndConnect(object : BleScanAndConnectCallback() {
            override fun onScanStarted(success: Boolean) {

            }

            override fun onScanning(bleDevice: BleDevice) {

            }

            override fun onScanFinished(scanResult: BleDevice?) {

            }

            override fun onStartConnect() {
                view.showContentDialog("开始连接")
            }

            // Clears the flag so a later scanAndConnect call may try again.
            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                isConnect = false
                view.highLoading()
            }

            override fun onConnectSuccess(
                bleDevice: BleDevice, gatt: BluetoothGatt, status: Int
            ) {
                view.highLoading()
                connectSucceed(bleDevice, gatt, status)
            }

            override fun onDisConnected(
                isActiveDisConnected: Boolean, device: BleDevice,
                gatt: BluetoothGatt, status: Int
            ) {
                disConnect()
            }
        })

    }

    /**
     * Connects to a device picked by the user. Any previously connected device is disconnected
     * first, so only one connection is kept in mBleDevice.
     */
    fun connect(event: DevicesRefreshBean) {
        if (this::mBleDevice.isInitialized) {
            BleManager.getInstance().disconnect(mBleDevice)
        }
        BleManager.getInstance()
            .connect(event.bleDevice, object : BleGattCallback() {
                override fun onStartConnect() {
                    view.showContentDialog("开始连接")
                }

                override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                    view.onMsg("连接失败")

                    isConnect = false
                    view.highLoading()
                }

                override fun onConnectSuccess(
                    bleDevice: BleDevice, gatt: BluetoothGatt, status: Int
                ) {
                    view.highLoading()
                    connectSucceed(bleDevice, gatt, status)
                    // Appends the device to the saved list only when no saved entry has the same
                    // name, so reconnecting to a known device does not duplicate it; the MAC is
                    // not compared. An empty saved string starts a new list.
                    val deviceList = SpHelper.getDeviceList()
                    var list = ArrayList<DeviceBean>()
                    if (!TextUtils.isEmpty(deviceList)) {
                        list = Gson().fromJson(
                            deviceList,
                            object : TypeToken<ArrayList<DeviceBean>>() {}.type
                        )
                    }
                    var isAdd = true
                    for (i in 0 until list.size) {
                        if (list[i].name == bleDevice.name) {
                            isAdd = false
                        }
                    }
                    if (isAdd) {
                        val deviceBean = DeviceBean()
                        deviceBean.name = bleDevice.name
                        deviceBean.mac = bleDevice.mac
                        list.add(deviceBean)
                        SpHelper.saveDeviceList(Gson().toJson(list))
                    }
                }

                override fun onDisConnected(
                    isActiveDisConnected: Boolean, device: BleDevice,
                    gatt: BluetoothGatt, status: Int
                ) {
                    disConnect()
                }
            })
    }

    /**
     * 获取服务uuid
     */
    private fun connectSucceed(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int?) {
        // Updates the view and flags, then records the device and resolves the UUIDs that the
        // notify, write and read calls use.
        view.setDeviceName(bleDevice.name)
        view.setDeviceStatus("已连接")
        view.onMsg("连接成功")
        isConnect = true
        view.setStatusImg(R.drawable.shape_point_green)
        // A notify left from an earlier connection is stopped before mBleDevice and the UUIDs
        // below are overwritten.
        if (this::mBleDevice.isInitialized && this::uuidService.isInitialized && this::uuidChara.isInitialized) {
            BleManager.getInstance().stopNotify(mBleDevice, uuidService, uuidChara)
        }
        // Set before the UUID lookups, so mBleDevice from here on names the connected device.
        mBleDevice = bleDevice
        // Matching is by substring of the UUID text, and characteristics of every service are
        // searched, not only the matched one. When several match, the last one seen wins.
        for (service in gatt.services) {
            if (service.uuid.toString().contains("fff0")) {
                uuidService = service.uuid.toString()
            }
            for (character in service.characteristics) {
                if (character.uuid.toString().contains("fff4")) {
                    uuidChara = character.uuid.toString()
                }
                if (character.uuid.toString().contains("fff3")) {
                    writeUUidChara = character.uuid.toString()
                }
            }
        }

        // Notify is registered 100 ms later on the handler rather than directly inside the connect
        // callback, and only on a device that offers the notify service.
        if (this::uuidService.isInitialized && this::uuidChara.isInitialized) mHandler.postDelayed(object : Runnable {
            override fun run() {
                registerBlueNotify()
            }
        }, 100)

    }

    /**
     * Called from both connect paths when the link drops; it stops notify and resets the view to
     * the disconnected state.
     */
    private fun disConnect() {
        if (view == null) {
            return
        }
        view?.highLoading()
        isConnect = false
        closeNotify()
        view?.onMsg("设备断开")
        view?.setDeviceName("请选择设备")
        view?.setDeviceStatus("已断开")
        view?.setStatusImg(R.drawable.shape_point_red)
    }

    /**
     * Resets both run flags even when no notify was registered. mBleDevice is always set before
     * the UUIDs in connectSucceed, so the UUID check also covers it.
     */
    private fun closeNotify() {
        isNotify = false
        isStart = false
        if (this::uuidService.isInitialized && this::uuidChara.isInitialized)
            BleManager.getInstance().stopNotify(mBleDevice, uuidService, uuidChara)
    }

    /**
     * 开启notify通道监听
     */
    private fun registerBlueNotify() {
        // Data frames go to handleData. On success the chart objects are created, and
        // resetLineChartData and addEntry depend on them.
        BleManager.getInstance().notify(mBleDevice, uuidService, uuidChara,
            object : BleNotifyCallback() {
                override fun onCharacteristicChanged(data: ByteArray) {
                    handleData(data)
                }

                override fun onNotifyFailure(exception: BleException?) {
                    Log.e("TrainStart", "与设备连接失败")
                }

                override fun onNotifySuccess() {
                    Log.e("TrainStart", "与设备连接成功")
                    isNotify = true
                    initLineChart()
                }
            })
    }

    /**
     * Dispatches on the first two bytes: 170/185 is a status frame, 170/171 a batch of chart
     * values and 170/173 an end frame. Other frames are ignored. Bytes are read as unsigned, so
     * 0xAA gives 170 rather than -86.
     */
    private fun handleData(data: ByteArray) {
        val head = data[0].toUByte().toInt()
        val pro = data[1].toUByte().toInt()
        if (head == 170 && pro == 185) {
            // The first status frame after a start stops the start retries, so their onComplete
            // failure message never appears. It also clears the chart and shows the running
            // layout.
            if (!isStart) {
                Log.e("TrainStart", "启动成功")
                view.highLoading()
                view.onMsg("训练开始")
                if (this::startDisposable.isInitialized&&!startDisposable.isDisposed) {
                    startDisposable.dispose()
                }
                resetLineChartData()
                view.setStartVisibility(true)
                isStart = true
            }
            val workState = data[2].toUByte().toInt()
            when (workState) {
                0 -> {
                    view?.statusTv("空闲")
                }
                2 -> {
                    view?.statusTv("(压力校零)")
                }
                3 -> {
                    view?.statusTv("加压(充气)")
                }
                4 -> {
                    view?.statusTv("加压(气泵停止)")
                }
                5 -> {
                    view?.statusTv("放松")
                }
                6 -> {
                    view?.statusTv("左臂")
                }
                7 -> {
                    view.statusTv("右臂")
                }
            }
            val headMode = data[4].toUByte().toInt()
            when (headMode) {
                1 -> {
                    view?.headModelTv("单臂模式")
                }
                2 -> {
                    view?.headModelTv("双臂模式")
                }
                3 -> {
                    view?.headModelTv("交替模式")
                }
            }
            val pressure = data[5].toUByte().toInt()
            // The pressure change counts as confirmed only when a change is pending and byte 5
            // differs from the value saved in changePressure. For example, 120 before and 130
            // reported disposes the retries and hides the loading.
            if (this::changePressureDis.isInitialized) {
                if (currentPressure != data[5].toUByte().toInt()) {
                    currentPressure = data[5].toUByte().toInt()
                    changePressureDis.dispose()
                    view.highLoading()
                    Log.e("TrainStart", "压力值已修改")
                }
            }
            view?.setPressureTv(pressure.toString())
            // This local shadows the field of the same name; it holds byte 9 for display and does
            // not touch the value the check above uses.
            val currentPressure = data[9].toUByte().toInt()
            view?.currentPressureTv(currentPressure.toString())
            val endSeconds = DataUtil.pinJie2ByteToInt(data[10], data[11])
            // UTC keeps the local time zone from shifting the duration. For example, 75 seconds
            // becomes 75000 ms and prints "01:15", and minutes wrap past an hour, so 3700 seconds
            // prints "01:40".
            val format = SimpleDateFormat("mm:ss")
            format.timeZone = TimeZone.getTimeZone("UTC")
            val endTime = TimeUtils.millis2String(endSeconds * 1000L, format)
            view?.endTimeTv(endTime)
            val totalSeconds = DataUtil.pinJie2ByteToInt(data[12], data[13])
            val totalEndTime = TimeUtils.millis2String(totalSeconds * 1000L, format)
            view?.totalEndTimeTv(totalEndTime)

        } else if (head == 170 && pro == 171) {
            // Values are big-endian pairs starting at byte 4. Bytes 0x01, 0x2C give 1*256+44 =
            // 300. A trailing odd byte is skipped by the size-1 bound. Only 1..450 is kept,
            // matching the chart's Y range.
            var i = 4
            while (i < data.size - 1) {
                val value =
                    data[i].toUByte().toInt() * 256 + data[i + 1].toUByte().toInt()
                if (value in 1..450) {
                    valuesList.add(value)
                    addEntry(value.toFloat(), 0)
                }
                i += 2
            }
        } else if (head == 170 && pro == 173) {
            startErrorTime(data)
        }
    }

    /**
     * Empties the recorded values and removes entries from the front of the data set, so a new
     * run's chart starts blank.
     */
    private fun resetLineChartData() {
        valuesList.clear()
        for (i in 0..mLineDataSet.entryCount) {
            mLineDataSet.removeFirst()
        }
        mLineDataSet.notifyDataSetChanged()
    }

    /**
     * 延迟2s获取训练数据
     */
    private fun startErrorTime(data: ByteArray) {
        // Waits 2 seconds after an end frame before submitting. If points keep arriving meanwhile,
        // the frame is treated as not final and the run continues.
        if (mErrorDisposableFlag) {
            return
        }
        mErrorDisposableFlag = true
        valueSize = valuesList.size
        Log.e("TrainStart", "开始延迟提交数据")
        mErrorDisposable = Observable.interval(2, TimeUnit.SECONDS).take(1)
            .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                mErrorDisposableFlag = false
                //当前记录的点大于气阀停止先前的二十次可接过来的点，则取消提交训练
                if (valuesList.size - valueSize > 20) {
                    return@doOnComplete
                }
                isStart = false
                // Byte 2 of the captured end frame picks the submission. 250 shows a completion
                // message and submits with status 2, 242 submits with status 1, and any other
                // value submits nothing but still stops the run.
                when (data[2].toUByte().toInt()) {
                    250 -> {
                        view.onMsg("训练完成")
                        referTrain(2)
                    }
                    242 -> {
                        referTrain(1)
                    }
                }
                view.statusTv("训练停止")
                closeNotify()
            }.subscribe()
    }

    /**
     * Starts a training run with the view's settings. It needs a connected device with notify
     * active, because success is detected only through status frames arriving in handleData.
     */
    fun initStart() {
        if (!this::mBleDevice.isInitialized || !isConnect || !isNotify) {
            view.onMsg("设备未连接")
            return
        }
        view.showContentDialog("开启设备")
        // Sends the start command up to 4 times, at 0, 500, 1000 and 1500 ms. If no status frame
        // arrives to dispose this, onComplete reports the start as failed. An earlier request's
        // timer is disposed first, so only the newest one can report.
        if (this::startDisposable.isInitialized) startDisposable.dispose()
        startDisposable =
            Observable.interval(0, 500, TimeUnit.MILLISECONDS).take(4)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    Log.e("TrainStart", "当前执行启动结束")
                    view.onMsg("启动设备失败,请重试")
                    view.highLoading()
                }.subscribe {
                    if (!startDisposable.isDisposed) {
                        Log.e("TrainStart", "当前执行启动第${it}次")
                        startDevice()
                    }
                }
    }

    /**
     * Locked on the presenter so two retries cannot build and write a command at the same time.
     */
    @Synchronized
    private fun startDevice() {
        val trainBean = view.getTrainBean()
        // Seven-byte start command. A mode or head mode string not listed below leaves its byte at
        // 0, since a new ByteArray is zero-filled.
        val resultData = ByteArray(7)
        //发送命令字
        resultData[0] = 0xc1.toByte()
        //发送训练类型
        when (trainBean.trainMode) {
            "标准训练" -> {
                resultData[1] = 0x02
            }
            "初级训练" -> {
                resultData[1] = 0x01
            }
            "双臂循环训练" -> {
                resultData[1] = 0x03
            }
            "自定义" -> {
                resultData[1] = 0x04
            }
        }
        //发送头模式
        when (trainBean.headMode) {
            "单臂模式" -> {
                resultData[2] = 0x01
            }
            "双臂模式" -> {
                resultData[2] = 0x02
            }
            "交替模式" -> {
                resultData[2] = 0x03
            }
        }
        //发送气压值
        resultData[3] = trainBean.pressure.toInt().toByte()
        //发送充气时间值
        resultData[4] = trainBean.inflationTime.toInt().toByte()
        //发送放气时间值
        resultData[5] = trainBean.relaxTime.toInt().toByte()
        //发送循环次数值
        resultData[6] = trainBean.repetitions.toInt().toByte()
        BleManager.getInstance().write(
            mBleDevice, uuidService,
            writeUUidChara, resultData, object : BleWriteCallback() {
                override fun onWriteSuccess(
                    current: Int,
                    total: Int,
                    justWrite: ByteArray
                ) {
                    Log.e("TrainStart", "通知启动")
                }

                override fun onWriteFailure(exception: BleException) {
                    Log.e("TrainStart", "启动失败")
                }
            })
    }

    /**
     * 修改压力值
     */
    override fun changePressure(flag: Boolean, value: Int) {
        // The pressure shown now is saved first, so handleData can detect when the device reports
        // a different value.
        currentPressure = view.getCurrentPressure()
        view.showLoading()
        // Resends the pressure change up to 4 times, 1500 ms apart. handleData disposes this once
        // the reported pressure changes. Otherwise onComplete just hides the loading dialog. A
        // change still being resent is disposed first.
        if (this::changePressureDis.isInitialized) changePressureDis.dispose()
        changePressureDis = Observable.interval(
            0, 1500, TimeUnit.MILLISECONDS
        ).take(4).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()).doOnComplete {
                Log.e("TrainStart", "修改压力执行完毕")
                view.highLoading()
            }.subscribe {
                if (!changePressureDis.isDisposed) {
                    Log.e("TrainStart", "当前执行修改第${it}次")
                    // The write is queued on mHandler instead of being run directly in the
                    // subscriber.
                    mHandler.post { startChangePressure(flag, value) }
                }
            }
    }

    /**
     * Three-byte command: 0xc2, 0x55 when flag is true or 0xaa otherwise, then the value truncated
     * to a byte. Each successful write is followed by a status read.
     */
    fun startChangePressure(flag: Boolean, value: Int) {
        val proSend = byteArrayOf(0xc2.toByte(), if (flag) 0x55 else 0xaa.toByte(), value.toByte())
        BleManager.getInstance().write(
            mBleDevice, uuidService,
            writeUUidChara, proSend, object : BleWriteCallback() {
                override fun onWriteSuccess(
                    current: Int,
                    total: Int,
                    justWrite: ByteArray
                ) {
                    readDeviceStatus()
                }

                override fun onWriteFailure(exception: BleException) {
                }
            })
    }

    /**
     * 停止训练
     */
    override fun stopDevice() {
        // Sends the one-byte stop command. The result is checked by reading the device 100 ms
        // after a successful write, not from the write callback.
        val proSend = byteArrayOf(0xcf.toByte())
        BleManager.getInstance().write(
            mBleDevice, uuidService,
            writeUUidChara, proSend, object : BleWriteCallback() {
                override fun onWriteSuccess(
                    current: Int,
                    total: Int,
                    justWrite: ByteArray
                ) {
                    mHandler.postDelayed(object : Runnable {
                        override fun run() {
                            readDeviceStatus()
                        }
                    }, 100)
                }

                override fun onWriteFailure(exception: BleException) {
                    ToastUtils.showShort("停止失败")
                }
            })
    }

    /**
     * Reads the reply on the write characteristic. Only replies starting with 207, the same byte
     * as the stop command 0xcf, are handled. Second byte 1 ends the run and submits with status 3,
     * and 2 reports that stopping failed.
     */
    fun readDeviceStatus() {
        BleManager.getInstance().read(
            mBleDevice, uuidService,
            writeUUidChara, object : BleReadCallback() {
                override fun onReadSuccess(data: ByteArray) {
                    if (data.size > 1) {
                        Log.e("TrainStart", "aa=" + data[0].toUByte().toInt() + ",bb=" + data[1].toUByte().toInt())
                        if (data[0].toUByte().toInt() != 207) {
                            return
                        }
                        when (data[1].toUByte().toInt()) {
                            1 -> {
                                view.statusTv("训练停止")
                                closeNotify()
                                referTrain(3)
                            }
                            2 -> {
                                ToastUtils.showShort("训练停止失败")
                            }
                        }
                    }
                }

                override fun onReadFailure(exception: BleException?) {
                    Log.e("TrainStart", "read失败")
                }
            })
    }

    /**
     * Builds the submission form from the view's settings and the recorded values. status chooses
     * the follow-up: 1 shows a notice dialog, 2 closes the screen, and 3 only ends with the
     * loading dialog hidden.
     */
    private fun referTrain(status: Int) {
        map = HashMap<String, String>()
        map.put("token", SpHelper.getToken())
        // The values are sent as a JSON array, for example [120,135,140].
        map.put("record_value", Gson().toJson(valuesList))
        // Both mappings use the same codes as startDevice. A mode string not listed leaves its key
        // out of the map.
        when (view.getTrainBean().trainMode) {
            "标准训练" -> map.put("train_mode", "2")
            "初级训练" -> map.put("train_mode", "1")
            "双臂循环训练" -> map.put("train_mode", "3")
            "自定义" -> map.put("train_mode", "4")
        }
        when (view.getTrainBean().headMode) {
            "单臂模式" -> map.put("arm_mode", "1")
            "双臂模式" -> map.put("arm_mode", "2")
            "交替模式" -> map.put("arm_mode", "3")
        }
        map.put("aerated_time", view.getTrainBean().inflationTime)
        map.put("relax_time", view.getTrainBean().relaxTime)
        map.put("frequency", view.getTrainBean().repetitions)
        map.put("air_pressure", view.getPressure())
        map.put("device_model", view.getDeviceName())
        model.referTrain(map, object : Observer<String>() {
            override fun OnSuccess(data: String?, message: String?) {
                when (status) {
                    1 -> {
                        view.showNoticeDialog()
                    }
                    2 -> {
                        view.finish()
                    }
                }
            }

            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view?.onMsg(e?.errorStr)
                view?.highLoading()
            }

            override fun OnFailMessage(message: String?, code: Int) {
                view?.onMsg(message)
            }

            override fun OnCompleted() {
                view?.highLoading()
            }

            override fun OnDisposable(d: Disposable?) {
                // Registering the subscription with the base presenter lets it be disposed along
                // with the presenter.
                register(d)
                view?.showLoading()
            }

        })
    }

    /**
     * 初始化折线图界面
     */
    private fun initLineChart() {
        // A new data set is built over the shared mEntries list on each notify success, and the
        // chart's data is replaced with a new LineData that holds only it.
        val chart = view.getLineChart()
        mLineDataSet = LineDataSet(mEntries, "")
        mLineData = LineData()
        chart.data = mLineData

        setChartBasicAttr(chart)
        setXYAxis(chart)
        initLine(chart)
    }

    /**
     * Basic look and touch settings: no legend, an empty description, and a 1 second X animation.
     */
    private fun setChartBasicAttr(chart: LineChart) {
        // 设置背景颜色
        chart.setBackgroundResource(R.color.white)
        // 背景是否显示渐变色 （false表示不显示）
        chart.setDrawGridBackground(false)
        // 拖拽设置使能
        chart.isDragEnabled = true
        // 设置触摸
        chart.setTouchEnabled(true)
        chart.setDrawBorders(false)

        chart.legend.isEnabled = false

        //不显示描述
        val description = Description()
        description.text = ""
        chart.description = description
        //设置动画时间
        chart.animateX(1000)
    }

    /**
     * The left Y axis is fixed at 0 to 450, the same range handleData accepts, so every plotted
     * value fits. The X axis and right axis are hidden.
     */
    private fun setXYAxis(chart: LineChart) {
        val lineXAxis = chart.xAxis
        val lineYAxisLeft = chart.axisLeft
        val lineYAxisRight = chart.axisRight
        lineYAxisRight.isEnabled = false // 右侧Y坐标

        // 下面是x坐标
        lineXAxis.position = XAxis.XAxisPosition.BOTTOM // 设置x坐标在底部
        lineXAxis.granularity = 1f // 最小间隔为1  也就是数据为整数
        lineXAxis.axisMinimum = 0f // 最小值设置为0  默认情况下为与左侧坐标Y坐标重合
        lineXAxis.setLabelCount(10, false) //设置显示标签个数
        lineXAxis.isEnabled = false

        //下面是左侧Y坐标
        lineYAxisLeft.axisMinimum = 0f
        lineYAxisLeft.axisMaximum = 450f
        lineYAxisLeft.labelCount = 10
        lineYAxisLeft.granularity = 1f
    }

    private fun initLine(chart: LineChart) {
        val color = Color.parseColor("#85AFF7")
        createLine(mList, mEntries, mLineDataSet, color, mLineData, chart)
    }

    /**
     * Adds one entry per value in dataList, with the index as X, then attaches the data set to the
     * chart's LineData and redraws.
     */
    private fun createLine(
        dataList: MutableList<Float>, entries: MutableList<Entry>,
        lineDataSet: LineDataSet, color: Int, lineData: LineData, chart: LineChart
    ) {
        for (i in dataList.indices) {
            entries.add(Entry(i.toFloat(), dataList[i]))
        }
        initLineDataSet(lineDataSet, color, false)
        chart.lineData.addDataSet(lineDataSet)
        chart.invalidate()
    }

    /**
     * mode turns the area fill under the line on or off. The line is drawn as a smooth cubic curve
     * on the left axis, with values and circles turned off.
     */
    private fun initLineDataSet(lineDataSet: LineDataSet, color: Int, mode: Boolean) {
        lineDataSet.color = color
        // 显示的圆形颜色
        lineDataSet.setCircleColor(color)
        // 线宽
        lineDataSet.lineWidth = 1.5f
        // 显示的圆形大小
        lineDataSet.circleRadius = 6f
        // 折线点显示为圆形
        lineDataSet.setDrawCircleHole(true)
        // 圆形的大小
        lineDataSet.circleHoleRadius = 3f
        lineDataSet.valueTextSize = 10f
        //设置折线图刻度值字体颜色
        lineDataSet.valueTextColor = color
        //禁止直接在恩像线上打值
        lineDataSet.setDrawValues(false)

        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawFilled(mode)
        lineDataSet.formLineWidth = 2f
        lineDataSet.formSize = 15f
        lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        lineDataSet.axisDependency = YAxis.AxisDependency.LEFT
    }

    /**
     * X is the data set's current entry count, so points are numbered 0, 1, 2 in arrival order.
     * The view shows at most 200 points and scrolls to the newest. For example, with 350 entries
     * it starts at x = 150.
     */
    fun addEntry(yValues: Float, index: Int) {
        val set: ILineDataSet = mLineData.getDataSetByIndex(index)
        val entry = Entry(set.entryCount.toFloat(), yValues)
        mLineData.addEntry(entry, index)
        mLineData.notifyDataChanged()
        view?.getLineChart()?.notifyDataSetChanged()
        // limit the number of visible entries
        view?.getLineChart()?.setVisibleXRangeMaximum(200f)
        view?.getLineChart()?.moveViewToX(mLineData.entryCount - 200f)
        view?.getLineChart()?.invalidate()
    }

    override fun detattch() {
        // closeNotify needs mBleDevice, so it runs only after a device has connected. Pending
        // start, pressure-change and submission timers and handler callbacks are cancelled before
        // BleManager is destroyed.
        if (this::mBleDevice.isInitialized)
            closeNotify()
        if (this::startDisposable.isInitialized) {
            if (!startDisposable.isDisposed)
                startDisposable.dispose()
        }
        if (this::changePressureDis.isInitialized) changePressureDis.dispose()
        mHandler.removeCallbacksAndMessages(null)
        if (this::mErrorDisposable.isInitialized) {
            if (!mErrorDisposable.isDisposed)
                mErrorDisposable.dispose()
        }
        // The BLE manager is destroyed after notify and the timers are stopped, and the chart's
        // viewport jobs are cleared before the base presenter detaches.
        BleManager.getInstance().destroy()
        view?.getLineChart()?.clearAllViewportJobs()
        view?.getLineChart()?.removeAllViewsInLayout()
        view?.getLineChart()?.removeAllViews()
        super.detattch()
    }
}
