/*
 * Drives a BLE measuring device for the measure screen, collects its readings and waveform, and
 * submits them. A device is reached either by scanning for the first saved device name
 * (scanAndRule) or by an explicit connect, which also saves new devices. After either path,
 * connectSucceed picks the service and characteristics whose UUIDs contain fff0, fff4 and fff3,
 * then registers notifications. Notify success builds the chart, and initStart then sends the
 * start command. Incoming frames go to handleData, which uses the flags isStart, isConnect and
 * isNotify and fills mValueList and mPulseList. Once enough pulse samples arrive, refer submits
 * everything through MeasureModel, reading the last record from the device first if any reading is
 * still zero.
 */
package com.example.liudaoxinkang.presenter

import android.bluetooth.BluetoothGatt
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.util.Log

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
import com.example.liudaoxinkang.bean.RecordValueBean
import com.example.liudaoxinkang.bean.RefreshEventBean
import com.example.liudaoxinkang.contract.MeasureContract
import com.example.liudaoxinkang.model.MeasureModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.utils.SpHelper
import com.example.liudaoxinkang.view.activity.MeasureActivity
import com.example.liudaoxinkang.view.activity.MeasureDetailActivity
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

class MeasurePresenter(view: MeasureContract.View) : BasePresenter<MeasureContract.View>(view), MeasureContract.Presenter {
    /**
     * systolic, diastolic and pulse are filled from a 170/172 frame, either notified or fetched by
     * read(), and are sent by refer as high_pressure, low_pressure and heart_rate.
     */
    private var systolic: Int = 0
    private var diastolic: Int = 0
    private var pulse: Int = 0
    private var heartRhythm: Int = 0
    /**
     * Pulse samples from 170/186 frames, already scaled. It grows only up to the count the frame
     * header gives, and it is cleared together with mValueList when a start is confirmed.
     */
    private val mPulseList = ArrayList<Int>()
    /**
     * Raw waveform values from 170/171 frames, kept alongside the chart points and serialized into
     * record_value by refer.
     */
    private val mValueList = ArrayList<Int>()
    private val model: MeasureModel = MeasureModel()
    /**
     * Set by the first 170/174 frame and cleared by a 170/173 frame or closeNotify. It keeps a
     * repeated start frame from resetting the data, and it lets an error frame submit an aberrant
     * record only during a measurement.
     */
    private var isStart: Boolean = false    //是否开启
    private lateinit var map: HashMap<String, String>
    private var isConnect: Boolean = false //是否连接
    /**
     * Once assigned, this stays set after a disconnect. scanAndRule therefore never scans again
     * for this presenter once any device has connected.
     */
    lateinit var mBleDevice: BleDevice   //连接的设备
    /**
     * True only after notify registration succeeds. initStart refuses to send the start command
     * until then.
     */
    var isNotify: Boolean = false
    /**
     * The no-argument Handler binds to the looper of the constructing thread. Notify retries, the
     * delayed notify registration and the delayed read all run there.
     */
    internal var mHandler = Handler()
    lateinit var uuidService: String
    lateinit var uuidChara: String
    /**
     * Assigned only in connectSucceed from a characteristic whose UUID contains fff3. It is used
     * both for writing commands and for read().
     */
    private lateinit var writeChara: String
    /**
     * Initial points for createLine, each plotted at its index as x.
     */
    private var mList = ArrayList<Float>()
    private var mEntries = ArrayList<Entry>()
    private lateinit var mLineDataSet: LineDataSet
    private lateinit var mLineData: LineData
    /**
     * Holds the repeating start-command subscription. handleData disposes it when the start is
     * confirmed, and detattch disposes it on teardown.
     */
    private lateinit var startDisposable: Disposable


    /**
     * Auto-reconnect runs only when no device has been assigned yet, Bluetooth is on, nothing is
     * connected, and a saved list exists. It scans for the first saved device's name with a 2000
     * ms timeout and connects on a match.
     */
    override fun scanAndRule() {
        if (!this::mBleDevice.isInitialized) {
            if (BleManager.getInstance().isBlueEnable && !isConnect) {
                val deviceList = SpHelper.getDeviceList()
                if (!TextUtils.isEmpty(deviceList) && deviceList != "[]") {
                    // The "[]" check above keeps deviceBeans[0] from failing on a saved empty
                    // list.
                    val deviceBeans: MutableList<DeviceBean> = Gson().fromJson(deviceList, object : TypeToken<ArrayList<DeviceBean>>() {}.type)
                    val scanRuleConfig = BleScanRuleConfig.Builder()
                        .setDeviceName(true, deviceBeans[0].name)
                        .setScanTimeOut(2000)
                        .build()
                    BleManager.getInstance().initScanRule(scanRuleConfig)
                    // Unlike connect(), a failure here shows no toast and success does not touch
                    // the saved list. Both paths share connectSucceed and disConnect.
                    BleManager.getInstance().scanAndConnect(object : BleScanAndConnectCallback() {
                        override fun onStartConnect() {
                            view.showLoadingContent("开始连接")
                        }

                        override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                            view.highLoading()
                        }

                        override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                            view.highLoading()
                            connectSucceed(bleDevice, gatt, status)
                        }

                        override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
                            disConnect()
                        }

                        override fun onScanFinished(scanResult: BleDevice?) {
                        }

                        override fun onScanStarted(success: Boolean) {
                        }

                        override fun onScanning(bleDevice: BleDevice) {
                        }

                    })
                }
            }
        }

    }

    /**
     * Drops any current link first, then connects to the given device. On success it appends the
     * device to the saved list unless an entry with the same name exists. Example: saved [A] plus
     * a new connection to B gives [A, B]. scanAndRule still uses A because it reads index 0.
     */
    override fun connect(bleDevice: BleDevice) {
        /**先断开*/
        if (this::mBleDevice.isInitialized && isConnect) {
            BleManager.getInstance().disconnect(mBleDevice)
        }

        BleManager.getInstance().connect(bleDevice, object : BleGattCallback() {
            override fun onStartConnect() {
                view.showLoadingContent("开始连接")
            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                ToastUtils.showShort("连接失败")
                view.highLoading()
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                view.highLoading()
                connectSucceed(bleDevice, gatt, status)
                var isAdd = true
                val deviceList = SpHelper.getDeviceList()
                var deviceBeans: MutableList<DeviceBean> = ArrayList()
                // An empty or missing saved string starts from an empty list, so the first device
                // connected becomes entry 0.
                if (!TextUtils.isEmpty(deviceList)) {
                    deviceBeans = Gson().fromJson(deviceList, object : TypeToken<ArrayList<DeviceBean>>() {}.type)
                }
                // Duplicates are detected by name only. A second device with the same name but
                // another MAC is not saved.
                for (i in 0 until deviceBeans.size) {
                    if (deviceBeans[i].name == bleDevice.name) {
                        isAdd = false
                    }
                }
                if (isAdd) {
                    val bean = DeviceBean()
                    bean.name = bleDevice.name
                    bean.mac = bleDevice.mac
                    deviceBeans.add(bean)
                    SpHelper.saveDeviceList(Gson().toJson(deviceBeans))
                }
            }

            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
                disConnect()
            }
        })

    }

    /**
     * Requires a device, a connection and registered notifications. The interval emits at 0, 500,
     * 1000 and 1500 ms, giving four startDevice writes. If no 170/174 frame disposes the
     * subscription first, doOnComplete runs right after the fourth write and reports failure.
     */
    fun initStart() {
        if (this::mBleDevice.isInitialized && isConnect && isNotify) {
            view.showLoadingContent("开启设备")
            // An earlier request's sends are disposed, so its failure message cannot follow.
            if (this::startDisposable.isInitialized) startDisposable.dispose()
            // Emissions are observed on the main thread, so startDevice and the view calls in
            // doOnComplete run there.
            startDisposable = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .take(4)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(Action { //4次循环后的指定操作
                    Log.e("tyx", "当前执行启动结束")
                    view.onMsg("启动设备失败,请重试")
                    view.highLoading()
                })
                .subscribe(Consumer<Long> { t ->
                    if (!startDisposable.isDisposed) {
                        Log.e("tyx", "当前执行启动第" + t + "次")
                        startDevice()
                    }
                })
        } else {
            view.onMsg("设备未连接")
        }
    }


    /**
     * 启动
     */
    @Synchronized
    fun startDevice() {
        // Writes the fixed two-byte start command to writeChara. The write callbacks only log.
        // Success of the start is judged by the 170/174 notify frame in handleData, not by this
        // write result.
        val bytes = byteArrayOf(-64, 0)
        BleManager.getInstance().write(
            mBleDevice,
            uuidService,
            writeChara,
            bytes,
            object : BleWriteCallback() {
                override fun onWriteSuccess(
                    current: Int,
                    total: Int,
                    justWrite: ByteArray
                ) {
                    Log.e("tyx", "通知启动")
                }

                override fun onWriteFailure(exception: BleException) {
                    Log.e("tyx", "启动失败")
                }
            })
    }

    /**
     * 注册通知
     */

    fun registerBlueNotify() {
        // Subscribes to uuidChara and passes every notified payload to handleData. A failed
        // registration retries every 1000 ms with no limit until it succeeds or detattch clears
        // the handler.
        BleManager.getInstance().notify(
            mBleDevice,
            uuidService,
            uuidChara,
            object : BleNotifyCallback() {
                override fun onCharacteristicChanged(data: ByteArray) {
                    handleData(data)
                }

                override fun onNotifyFailure(exception: BleException) {
                    Log.e("tyx", "注册测量启动通知失败")
                    mHandler.postDelayed({ registerBlueNotify()}, 1000)
                }

                override fun onNotifySuccess() {
                    Log.e("tyx", "注册测量启动通知成功")
                    // The chart is built here, before a start can be confirmed, because
                    // resetLineChartData and addEntry need mLineDataSet and mLineData.
                    isNotify = true
                    initLineChart()
                }
            })
    }

    /**
     * Dispatches on the first two bytes. Every handled frame starts with 170, and the second byte
     * selects the branch. Frames matching no branch are ignored.
     */
    fun handleData(data: ByteArray) {
        val flag1 = data[0].toInt() and 0xff
        val flag2 = data[1].toInt() and 0xff
        // Only the first confirmation while isStart is false acts. It cancels the remaining start
        // writes and the pending failure message, clears the previous measurement, and calls
        // setVisibility(false).
        if (flag1 == 170 && flag2 == 174) {
            if (!isStart) {
                Log.e("tyx", "启动成功")
                view.highLoading()
                if (this::startDisposable.isInitialized) {
                    if (!startDisposable.isDisposed) {
                        startDisposable.dispose()
                    }
                }
                view.onMsg("已启动测量,请稍等")
                resetLineChartData()
                view.setVisibility(false)
                isStart = true
            }
        } else if (flag1 == 170 && flag2 == 171) {
            //每两个数为一组，第一个数为高8位，第二个数是低8位
            var k = 4
            // Bytes 2 and 3 are skipped, and pairs are read from byte 4. Example: an 8-byte frame
            // reads bytes 4–5 and 6–7, then stops at k = 8. With size 9, the last byte is left
            // over and ignored. Bytes 0x01 and 0x2C give 1*256+44 = 300.
            while (k < data.size - 1) {
                val value = (data[k].toInt() and 0xff) * 256 + (data[++k].toInt() and 0xff)
                // Each value goes to dataset 0 at x equal to its current entry count.
                addEntry(value.toFloat(), 0)
                mValueList.add(value)
                k++
            }
        } else if (flag1 == 170 && flag2 == 172) {
            // 收缩压,舒张压,心率,心律
            systolic =
                (data[3].toInt() and 0xff) * 256 + (data[4].toInt() and 0xff)
            // Pairs are big-endian: bytes 3–4, 5–6 and 9–10. Bytes 7–8 and 11–12 are not read.
            diastolic =
                (data[5].toInt() and 0xff) * 256 + (data[6].toInt() and 0xff)
            // heartRhythm below is bit 2 of byte 13. For example, 0x04 or 0x06 gives 1, and 0x03
            // gives 0.
            pulse =
                (data[9].toInt() and 0xff) * 256 + (data[10].toInt() and 0xff)
            //  1心律失常
            heartRhythm = ((data[13].toInt() and 0xff) and 0x04) shr 2
        } else if (flag1 == 170 && flag2 == 186) {
            // 心跳
            val sum = data[2].toInt() and 0xff
            // Byte 2 is the total sample count expected across frames. Each sample from byte 5 on
            // is scaled by 23.44 and truncated, so 10 becomes 234.
            val bValue = data[3]
            val sValue = data[4]
            if (data.size > 5) {
                for (i in 5 until data.size) {
                    val sample = data[i].toInt() and 0xff
                    // Samples keep accumulating over several frames. When the list reaches the
                    // count, the record is submitted directly if all three readings are above
                    // zero. Otherwise the last record is requested from the device. The return
                    // drops the rest of that frame. After that, the size check stops further
                    // samples. With a count of 0, nothing is ever added.
                    if (mPulseList.size < sum) {
                        mPulseList.add((sample * 23.44).toInt())
                        if (mPulseList.size == sum) {
                            if (systolic > 0 && diastolic > 0 && pulse > 0) {
                                refer(1)
                            } else {
                                readData()
                            }
                            return
                        }
                    }
                }

            }
        } else if (flag1 == 170 && flag2 == 173) {
            // Error codes 1–3 received during a measurement submit the collected data as aberrant.
            // refer does not leave the screen for that case. Every 170/173 frame then shows a
            // message, calls setVisibility(true) and ends the measurement.
            val aberrant = data[2].toInt() and 0xff
            if ((aberrant == 1 || aberrant == 2 || aberrant == 3) && isStart) {
                refer(2)
            }
            // Codes other than 0x01–0x03, 0xf0 and 0xf1 show the same text as 0xf1.
            when (data[2].toInt() and 0xff) {
                0x01 -> view.onMsg("心跳检测错误,请重试")
                0x02 -> view.onMsg("测量出错,请重试")
                0x03 -> view.onMsg("测量数据异常,请重试")
                0xf0 -> view.onMsg("设备电量不足,已停止")
                0xf1 -> view.onMsg("测量停止")
                else -> view.onMsg("测量停止")
            }
            view.setVisibility(true)
            isStart = false

        }
    }


    /**
     * Clears both sample lists and the plotted dataset. addEntry uses the entry count as x, so a
     * new measurement starts again from x = 0. It relies on initLineChart having run.
     */
    private fun resetLineChartData() {
        mValueList.clear()
        mPulseList.clear()
        if (mLineDataSet.entryCount >= 0) {
            for (i in 0..mLineDataSet.entryCount) {
                mLineDataSet.removeFirst()
            }
        }
        mLineDataSet.notifyDataSetChanged()
    }

    /**
     * 关闭通知
     */
    private fun closeNotify() {
        // Clearing isNotify makes initStart refuse until notifications are registered again. The
        // UUID checks also imply mBleDevice is set, because connectSucceed assigns it before any
        // UUID.
        isNotify = false
        isStart = false
        if (this::uuidService.isInitialized && this::uuidChara.isInitialized)
            BleManager.getInstance().stopNotify(mBleDevice, uuidService, uuidChara)
    }

    /**
     * Shared by both connect paths. It updates the device label and status, then takes the new
     * device's UUIDs and schedules notify registration.
     */
    private fun connectSucceed(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
        isConnect = true
        view.setDeviceNameTv(bleDevice.name)
        view.setDeviceStatusTv("已连接")
        view.onMsg("连接成功")
        view.setIvResource(R.drawable.shape_point_green)
        // Stops the notification on the previous device's service and characteristic before they
        // are reassigned below.
        if (this::mBleDevice.isInitialized && this::uuidService.isInitialized && this::uuidChara.isInitialized) {
            BleManager.getInstance().stopNotify(mBleDevice, uuidService, uuidChara)
        }
        mBleDevice = bleDevice
        // Matching is by substring. If several UUIDs match, the last one found wins.
        // Characteristics are searched in every service, not only the fff0 one. If nothing
        // matches, the fields keep values from an earlier device.
        for (service in gatt.services) {
            if (service.uuid.toString().contains("fff0")) {
                uuidService = service.uuid.toString()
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
        // The notification is registered 100 ms after connecting, not immediately, and only on a
        // device that offers the notify service.
        if (this::uuidService.isInitialized && this::uuidChara.isInitialized)
            mHandler.postDelayed(Runnable { registerBlueNotify() }, 100)

    }

    /**
     * closeNotify runs before isConnect is cleared. The view is then reset to show that no device
     * is connected.
     */
    private fun disConnect() {
        if (view == null) {
            return
        }
        closeNotify()
        isConnect = false
        view.highLoading()
        view.onMsg("设备断开")
        view.setDeviceNameTv("请选择设备")
        view.setDeviceStatusTv("已断开")
        view.setIvResource(R.drawable.shape_point_red)
    }

    /**
     * 读取最后一条
     */
    private fun readData() {
        // Writes the one-byte read command. After a successful write it waits 200 ms before
        // read(). A failed write hides loading and shows a message.
        Log.e("tyx", "开始读取最后一条测量记录")
        val bytes = byteArrayOf(-96)
        BleManager.getInstance().write(
            mBleDevice,
            uuidService,
            writeChara,
            bytes,
            object : BleWriteCallback() {
                override fun onWriteSuccess(
                    current: Int,
                    total: Int,
                    justWrite: ByteArray
                ) {
                    mHandler.postDelayed({ read() }, 200)
                }

                override fun onWriteFailure(exception: BleException) {
                    view.onMsg("开启设备失败,请重试")
                    view.highLoading()
                }
            })
    }

    /**
     * 读取收缩压，舒张压，心跳，心律
     */
    internal fun read() {
        // Reads the characteristic held in writeChara. Only a 170/172 reply is parsed, with the
        // same layout as in handleData, and then submitted as normal. Any other reply is ignored
        // without a message.
        BleManager.getInstance().read(
            mBleDevice,
            uuidService,
            writeChara,
            object : BleReadCallback() {
                override fun onReadSuccess(data: ByteArray) {
                    val flag1 = data[0].toInt() and 0xff
                    val flag2 = data[1].toInt() and 0xff
                    if (flag1 == 170 && flag2 == 172) {
                        systolic =
                            (data[3].toInt() and 0xff) * 256 + (data[4].toInt() and 0xff)
                        diastolic =
                            (data[5].toInt() and 0xff) * 256 + (data[6].toInt() and 0xff)
                        pulse =
                            (data[9].toInt() and 0xff) * 256 + (data[10].toInt() and 0xff)
                        //  1心律失常
                        heartRhythm = ((data[13].toInt() and 0xff) and 0x04) shr 2
                        Log.e("tyx", "手动读取测量数据" + systolic + "---" + diastolic + "---" + pulse)
                        refer(1)
                    }
                }

                override fun onReadFailure(exception: BleException) {
                    view.onMsg("数据获取失败!")
                }
            })
    }


    /**
     * 提交测量数据
     * aberrant 1 正常数据 2 异常数据
     */
    private fun refer(aberrant: Int) {
        // Builds the form fields from the tokens, both sample lists and the readings. heart_rhythm
        // is inverted: heartRhythm 0 is sent as "1", and 1 as "0".
        map = HashMap()
        map["token"] = SpHelper.getToken()
        map["relative_token"] = SpHelper.getRelativeToken()
        val recordValue = RecordValueBean()
        recordValue.valueList = mValueList
        recordValue.pulseList = mPulseList
        map["record_value"] = Gson().toJson(recordValue)
        map["high_pressure"] = systolic.toString()
        map["low_pressure"] = diastolic.toString()
        map["heart_rate"] = pulse.toString()
        map["device_model"] = view.getConnectDeviceName()
        map["heart_rhythm"] = if (heartRhythm == 0) "1" else "0"//心律
        map["aberrant"] = aberrant.toString()
        model.refer(map, object : Observer<String>() {
            override fun OnSuccess(t: String?, message: String?) {
                // Only a normal submission posts the refresh event and finishes the screen. It
                // casts the view context to MeasureActivity, then opens the detail screen with the
                // returned string as id.
                if (aberrant != 2) {
                    EventBus.getDefault().post(RefreshEventBean(0))
                    (view.getContext() as MeasureActivity).finish()
                    view.getContext().startActivity(Intent(view.getContext(), MeasureDetailActivity::class.java).putExtra("id", t))
                }
            }

            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view.highLoading()
                view.onMsg(e?.errorStr)
            }

            override fun OnCompleted() {
                view.highLoading()
            }

            override fun OnFailMessage(message: String?, code: Int) {
                view.onMsg(message)
            }

            // Hands the subscription to the base presenter's register and shows loading.
            // OnCompleted or OnFail later hides the loading.
            override fun OnDisposable(d: Disposable?) {
                register(d)
                view.showLoadingContent("数据提交")
            }
        })
    }

    /**
     * Runs on every notify success, so each one creates a new dataset over mEntries and new chart
     * data. The data is assigned before styling, and initLine then adds the dataset to it.
     */
    internal fun initLineChart() {
        val lineChart: LineChart = view.getLineChart()
        mLineDataSet = LineDataSet(mEntries, "")
        mLineData = LineData()
        lineChart.data = mLineData

        setChartBasicAttr(lineChart)
        setXYAxis(lineChart)
        initLine(lineChart)
    }

    private fun setChartBasicAttr(lineChart: LineChart) {
        lineChart.setBackgroundResource(R.color.white)
        lineChart.setDrawGridBackground(false)
        lineChart.isDragEnabled = true// 可以拖动
        lineChart.setTouchEnabled(true)
        lineChart.setDrawBorders(false)
        lineChart.legend.isEnabled = false
        val description = Description()
        description.text = ""
        lineChart.description = description
        lineChart.animateX(1000)

    }

    /**
     * The x-axis is hidden and spans 0 to 20000. The y-axis shows 0 to 450 with 18 labels, and the
     * right axis is off.
     */
    private fun setXYAxis(lineChart: LineChart) {
        val xAxis = lineChart.xAxis
        val axisLeft = lineChart.axisLeft
        val axisRight = lineChart.axisRight
        axisRight.isEnabled = false
        xAxis.position = XAxis.XAxisPosition.BOTTOM// 把x轴放在底部
        xAxis.granularity = 1f
        xAxis.axisMinimum = 0f
        xAxis.axisMaximum = 20000f
        xAxis.isEnabled = false
        // y轴
        axisLeft.axisMinimum = 0f
        axisLeft.labelCount = 18
        axisLeft.axisMaximum = 450f
        axisLeft.granularity = 1f
    }

    private fun initLine(lineChart: LineChart) {
        createLine(
            mList,
            mEntries,
            mLineDataSet,
            Color.parseColor("#85AFF7"),
            mLineData,
            lineChart
        )
    }


    /**
     * Converts dataList into entries at x = index, styles the dataset, then adds it to the chart
     * data that initLineChart just assigned.
     */
    private fun createLine(
        dataList: List<Float>,
        entries: MutableList<Entry>,
        lineDataSet: LineDataSet,
        color: Int,
        lineData: LineData,
        lineChart: LineChart
    ) {
        for (i in dataList.indices) {
            entries.add(Entry(i.toFloat(), dataList[i]))
        }
        initLineDataSet(lineDataSet, color, false)
        lineChart.lineData.addDataSet(lineDataSet)
        lineChart.invalidate()
    }

    /**
     * mode decides whether the area under the line is filled. initLine passes false.
     */
    private fun initLineDataSet(lineDataSet: LineDataSet, color: Int, mode: Boolean) {
        lineDataSet.color = color//折线颜色
        lineDataSet.setCircleColor(color)
        lineDataSet.lineWidth = 1.5f
        lineDataSet.circleRadius = 6f//座标点大小
        lineDataSet.setDrawCircleHole(true)
        lineDataSet.circleHoleRadius = 3f
        lineDataSet.valueTextSize = 10f
        lineDataSet.valueTextColor = color
        lineDataSet.setDrawValues(false)//数字
        lineDataSet.setDrawCircles(false)//小圆点
        lineDataSet.setDrawFilled(mode) //是否填充折线下方区域
        lineDataSet.formLineWidth = 2f
        lineDataSet.formSize = 15f
        lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        lineDataSet.axisDependency = YAxis.AxisDependency.LEFT
    }

    /**
     * The new x is the dataset's current entry count, so points stay consecutive. The visible
     * window is capped at 500 points and scrolled to keep the newest ones in view. Example: after
     * 1200 entries, the view starts at x = 700.
     */
    fun addEntry(yValues: Float, index: Int) {
        val set = mLineData.getDataSetByIndex(index)
        val entry = Entry(set.entryCount.toFloat(), yValues)
        mLineData.addEntry(entry, index)
        mLineData.notifyDataChanged()
        view.getLineChart()?.notifyDataSetChanged()
        view.getLineChart()?.setVisibleXRangeMaximum(500f)
        view.getLineChart()?.moveViewToX(mLineData.entryCount - 500f)
        //X轴坐标移动
    }

    override fun detattch() {
        // Stops the notification and cancels pending start sends and handler callbacks (such as
        // notify retries) before destroying the BLE manager and releasing the chart.
        // super.detattch runs last.
        if (this::mBleDevice.isInitialized && this::uuidService.isInitialized && this::uuidChara.isInitialized) {
            BleManager.getInstance().stopNotify(mBleDevice, uuidService, uuidChara)
        }
        mHandler.removeCallbacksAndMessages(null)

        if (this::startDisposable.isInitialized) {
            if (!startDisposable.isDisposed()) {
                startDisposable.dispose()
            }
        }
        // This runs after stopNotify above, so the notification is stopped while the manager is
        // still in use.
        BleManager.getInstance().destroy()
        view.getLineChart()?.clearAllViewportJobs()
        view.getLineChart()?.removeAllViewsInLayout()
        view.getLineChart()?.removeAllViews()

        super.detattch()
    }

}
