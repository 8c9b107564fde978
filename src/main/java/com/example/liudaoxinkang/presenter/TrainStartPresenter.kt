/*
 * Drives one BLE training session: it subscribes to device notifications, turns waveform packets
 * into a scrolling line chart and status packets into view text, and sends commands over a
 * separate write characteristic. registerBlueNotify must run first, because it stores the device
 * and UUIDs that every later write and read uses. Its success callback also builds the chart that
 * addEntry appends to. After each command write succeeds, the write characteristic is read back,
 * and readDeviceStatus decides from that reply whether the session has ended. When it has,
 * referTrain uploads the collected samples with the training settings through the model, and
 * detattch stops polling and chart jobs.
 */
package com.example.liudaoxinkang.presenter

import android.graphics.Color
import android.os.Handler
import android.util.Log
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleReadCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.contract.TrainStartContact
import com.example.liudaoxinkang.event.TrainStatusBean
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
import com.google.gson.Gson
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.TimeZone

class TrainStartPresenter(view: TrainStartContact.View) : BasePresenter<TrainStartContact.View>(view), TrainStartContact.Presenter {
    private var model = TrainStartModel()
    /**
     * Created at most once by countDown, and its isInitialized state doubles as the "polling
     * already started" flag checked in countDown, readDeviceStatus and detattch.
     */
    private lateinit var runnable: Runnable
    private lateinit var writeUUidChara : String
    private lateinit var map: HashMap<String, String>
    private lateinit var mBleDevice: BleDevice
    private lateinit var uuidService: String
    private lateinit var uuidChara: String
    /**
     * Every accepted waveform sample of the session, kept in arrival order; referTrain uploads the
     * whole list as a JSON array.
     */
    private var valuesList=ArrayList<Int>()
    /**
     * Created with no Looper argument, so delayed reads and polling run on the thread that built
     * the presenter.
     */
    private var mHandler = Handler()
    // The bytes count seconds of a duration, so they are formatted in UTC, not local time.
    private val mmss = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
    private lateinit var mLineDataSet: LineDataSet
    private lateinit var mLineData: LineData
    private var mList = ArrayList<Float>()
    /**
     * Backing list of the single LineDataSet; addEntry grows the chart through mLineData rather
     * than through this list.
     */
    private var mEntries = ArrayList<Entry>()
    private lateinit var bean: TrainStatusBean

    /**********************
     * 注册监听特征值,处理特征值
     */
    fun registerBlueNotify(mBleDevice: BleDevice, uuidService: String, uuidChara: String,writeUUidChara:String, bean: TrainStatusBean) {
        // The fields are saved before subscribing because changePressure, stopDevice,
        // readDeviceStatus and the polling runnable all read them later, and they throw if
        // registerBlueNotify has not run.
        this.bean=bean
        this.mBleDevice=mBleDevice
        this.uuidChara=uuidChara
        this.uuidService=uuidService
        this.writeUUidChara=writeUUidChara
        BleManager.getInstance().notify(mBleDevice, uuidService, uuidChara, object : BleNotifyCallback(){
            override fun onNotifySuccess() {
                ToastUtils.showShort("开启设备,并与设备连接成功")
                // The chart is built only once notifications are live, so mLineData is not ready
                // for addEntry before then.
                initLineChart()
            }

            override fun onNotifyFailure(exception: BleException?) {
                Log.e("tyx","与设备连接失败")
            }

            override fun onCharacteristicChanged(data: ByteArray) {
                handleData(data)
            }
        })
    }

    /******************收到设备回复的数据,包含心率波形数据的曲线
     * 术侧：0x01单臂模式，0x02双臂模式，0x03交替模式
     */
    private fun handleData(data: ByteArray) {
        // Packets are told apart by their second byte after an 0xAA first byte: 0xAB carries
        // waveform samples, 0xB9 carries status, and 0xAD reports a failed measurement.
        if (data[0].toInt() and 0xFF == 170 && data[1].toInt() and 0xFF == 171) {//0xAA 0xAB头包  心率波形数据
            var i = 4
            while (i < data.size - 1) {
                // Samples are big-endian 16-bit pairs starting at byte 4; the read advances i to
                // the low byte and the i++ below moves to the next pair. For example, bytes 0x01
                // 0x2C give 1*256+44 = 300. With an odd size such as 19, the loop stops at i = 18,
                // so the last byte is not read.
                var value = (data[i].toInt() and 0xff) * 256 + (data[++i].toInt() and 0xff)
                // Zero and values above 450 are dropped, and 450 is also the fixed top of the left
                // Y axis set in setXYAxis.
                if (value in 1..450){
                    valuesList.add(value)
                    addEntry(value.toFloat(), 0)
                }
                i++
            }
        } else if (data[0].toInt() and 0xFF == 170 && data[1].toInt() and 0xFF == 185) {//0xAA 0xB9头包
            // Byte 2 is the device phase; code 0x01 and anything above 0x07 leave the status text
            // unchanged.
            when (data[2].toInt() and 0xFF) {
                0x00 -> {
                    view?.statusTv("空闲")
                }
                0x02 -> view?.statusTv("(压力校零)")
                0x03 -> view?.statusTv("加压(充气)")
                0x04 -> view?.statusTv("加压(气泵停止)")
                0x05 -> view?.statusTv("放松")
                0x06 -> view?.statusTv("左臂")
                0x07 -> view.statusTv("右臂")
            }

            // Byte 4 is the arm mode, using the codes listed in the method's header comment.
            when (data[4].toInt() and 0xFF) {
                0x01 -> view?.headModelTv("单臂模式")
                0x02 -> view?.headModelTv("双臂模式")
                0x03 -> view?.headModelTv("交替模式")
            }
            // Byte 5 is shown as the set pressure and byte 9 as the current pressure, each as an
            // unsigned value from 0 to 255.
            view?.setPressureTv((data[5].toInt() and 0xff).toString())
            view?.currentPressureTv((data[9].toInt() and 0xFF).toString())
            // The two byte pairs are counts of seconds (bytes 10–11 for this stage, 12–13 for the
            // whole session), turned into milliseconds for mm:ss display. For example, 90 becomes
            // 90000 ms and is shown as "01:30".
            view?.endTimeTv(TimeUtils.millis2String(DataUtil.pinJie2ByteToInt(data[10], data[11])*1000L, mmss))
            view?.totalEndTimeTv(TimeUtils.millis2String(DataUtil.pinJie2ByteToInt(data[12], data[13])*1000L, mmss))

        }else if (data[0].toInt() and 0xFF == 170 && data[1].toInt() and 0xFF == 173){//AA AD测量出错
            view?.onMsg("测量出错,请重试!")
            val bleManager = BleManager.getInstance()
            // After a measurement error the notification subscription is cancelled, so no further
            // waveform or status packets reach handleData.
            bleManager.stopNotify(mBleDevice, uuidService, uuidChara)
        }
    }

    /********************
     * 调整压力值，成功后读取设备状态
     */
    override fun changePressure(flag : Boolean,value: Int) {
        val order = ByteArray(3)
        order[0] = 0xC2.toByte()
        // The second command byte picks the direction: 0x55 when flag is true, 0xAA otherwise.
        order[1] = (if (flag){
            0x55.toByte()
        } else 0xAA.toByte())
        // Only the low 8 bits of value are sent, so 300 would go out as 44.
        order[2] = value.toByte()
        val bleManager = BleManager.getInstance()
        bleManager.write(mBleDevice, uuidService, writeUUidChara, order, object : BleWriteCallback() {
            override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                Log.e("tyx","调整压力值成功")
                // The read follows at once here, whereas stopDevice and writeDevice wait 100 ms
                // before reading.
                readDeviceStatus()
            }

            override fun onWriteFailure(exception: BleException) {
                ToastUtils.showShort("调整压力值失败")
            }
        })
    }

    /*********************
     * 设备停止，写入成功后读取设备状态
     */
    override fun stopDevice() {
        val order = ByteArray(1)
        order[0] = 0xCF.toByte()//指令：设备停止
        val bleManager = BleManager.getInstance()
        bleManager.write(mBleDevice, uuidService,  writeUUidChara, order, object : BleWriteCallback() {
            override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                // The short delay gives the device time to put its reply on the characteristic
                // before readDeviceStatus reads it.
                mHandler.postDelayed({ readDeviceStatus() }, 100)
            }

            override fun onWriteFailure(exception: BleException) {
                ToastUtils.showShort("停止失败")
            }
        })
    }

    private fun countDown() {
        // Guards against starting a second polling loop, since runnable is assigned only here.
        if (this::runnable.isInitialized){
            return
        }

        // Each run sends the 0xB9 status request and then schedules itself again 2 s later, so
        // polling continues until removeCallbacks is called.
        runnable = object :Runnable{
            override fun run() {
                writeDevice(mBleDevice, uuidService, writeUUidChara)
                mHandler.postDelayed(runnable, 2000)
            }
        }
        // The first request goes out 3 s after countDown is called.
        mHandler.postDelayed(runnable,3000)
    }

   /*******************
    * 写入0xB9指令，成功后读取设备状态
    */
    fun writeDevice(mBleDevice: BleDevice, uuidService: String, writeUUidChara: String) {
        val order = ByteArray(1)
        // 0xB9 asks the device for the same status layout that handleData receives in 0xAA 0xB9
        // notifications.
        order[0] = 0xB9.toByte()
        val bleManager = BleManager.getInstance()
        bleManager.write(mBleDevice, uuidService,  writeUUidChara, order, object : BleWriteCallback() {
            override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                mHandler.postDelayed({ readDeviceStatus() }, 100)

            }

            override fun onWriteFailure(exception: BleException?) {
                Log.e("tyx","write失败")
            }
        })
    }

    /********************
     * 读取设备状态
     */
    fun readDeviceStatus() {
        val bleManager = BleManager.getInstance()
        // The reply is read from the write characteristic, not from the notify characteristic, so
        // these bytes come from the last command sent rather than from the notification stream.
        bleManager.read(mBleDevice, uuidService, writeUUidChara, object : BleReadCallback() {
            override fun onReadSuccess(data: ByteArray) {
                if (data.size>1){
                    Log.e("tyx","aa="+(data[0].toInt() and 0xff)+",bb="+(data[1].toInt() and 0xff))
                    when(data[0].toInt() and 0xff){
                        0xAA->{
                            // An idle status (byte 2 = 0) counts as the end of the session only
                            // when the total remaining time in bytes 12–13 is also zero.
                            if ((data[1].toInt() and 0xff) == 0xB9&&(data[2].toInt() and 0xff)==0){
                                if (DataUtil.pinJie2ByteToInt(data[12], data[13])==0){
                                    referTrain()
                                    if (this@TrainStartPresenter::runnable.isInitialized) {
                                        // Polling stops here so the 0xB9 requests do not keep
                                        // firing after the result has been uploaded.
                                        mHandler.removeCallbacks(runnable)
                                    }
                                }
                            }
                        }
                        // 0xCF echoes the stop command from stopDevice, and byte 1 tells success
                        // (0x01) from failure (0x02).
                        0xCF->{
                            when(data[1].toInt() and 0xff){
                                0x01->{
                                    view.statusTv("训练停止")
                                    referTrain()
                                }
                                0x02->ToastUtils.showShort("训练停止失败")
                            }
                        }
                    }
                }
            }

            override fun onReadFailure(exception: BleException?) {
                Log.e("tyx","read失败")
            }
        })
    }

    private fun referTrain(){
        // A fresh map is built on each call, so keys left out by the when blocks below cannot
        // carry values from an earlier upload.
        map = HashMap()
        map["token"] = SpHelper.getToken()
        map["record_value"] = Gson().toJson(valuesList)
        // Mode names from the view are mapped to numeric codes; a name not listed leaves
        // train_mode out of the request.
        when(view.getTrainBean().trainMode){
            "自定义"->map["train_mode"]="4"
            "初级训练"->map["train_mode"]="1"
            "循环训练"->map["train_mode"]="3"
            "标准训练"->map["train_mode"]="2"
        }
        when(view.getTrainBean().headMode){
            "交替模式"->map["arm_mode"]="3"
            "单臂模式"->map["arm_mode"]="1"
            "双臂模式"->map["arm_mode"]="2"
        }
        map["aerated_time"] = view.getTrainBean().inflationTime
        map["relax_time"] = view.getTrainBean().relaxTime
        map["frequency"] = view.getTrainBean().repetitions
        map["air_pressure"] = view.getPressure()//训练压力
        map["device_model"]=view.getDeviceName()
        model.referTrain(map, object : Observer<String>() {
            override fun OnSuccess(t: String?, message: String?) {
                // A successful upload calls showErrorDialog, and loading is hidden in OnCompleted.
                view?.showErrorDialog()
            }

            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view?.onMsg(e?.errorStr)
                view?.highLoading()
            }

            override fun OnCompleted() {
                view?.highLoading()
            }

            override fun OnFailMessage(message: String?, code: Int) {
                view?.onMsg(message)
            }

            override fun OnDisposable(d: Disposable?) {
                // Registering the disposable with the base presenter ties the request to the
                // presenter's lifetime.
                register(d)
                view?.showLoading()
            }
        })
    }

    /*******************************************
     *绘制曲线图开始
     */

    private fun initLineChart() {
        val chart = view.getLineChart()
        // The data set wraps mEntries, and the LineData starts empty until createLine adds that
        // set as index 0, the index addEntry uses.
        mLineDataSet = LineDataSet(mEntries, "")
        mLineData = LineData()
        chart.setData(mLineData)

        setChartBasicAttr(chart)
        setXYAxis(chart)
        initLine(chart)
    }


    private fun setChartBasicAttr(chart: LineChart) {
        chart.setBackgroundResource(R.color.white)
        chart.setDrawGridBackground(false)
        chart.setDragEnabled(true)
        chart.setTouchEnabled(true)
        chart.setDrawBorders(false)
        chart.getLegend().setEnabled(false)
        val desc = Description()
        desc.setText("")
        chart.setDescription(desc)
        chart.animateX(1000)
    }

    private fun setXYAxis(chart: LineChart) {
        val xAxis = chart.getXAxis()//获取X轴
        val axisLeft = chart.getAxisLeft()//获取左边Y轴
        val axisRight = chart.getAxisRight()//获取右边Y轴
        axisRight.setEnabled(false)//不显示右边Y轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)//设置X轴的文字在底部
        xAxis.setGranularity(1f)
        xAxis.setAxisMinimum(0f)
        xAxis.setLabelCount(10, false)
        xAxis.setEnabled(false)
        axisLeft.setAxisMinimum(0f)
        // The 0–450 range matches the sample filter in handleData, so every plotted value fits on
        // the axis.
        axisLeft.setAxisMaximum(450f)
        axisLeft.setLabelCount(10)
        axisLeft.setGranularity(1f)

    }

    private fun initLine(chart: LineChart) {
        val color = Color.parseColor("#85AFF7")
        createLine(mList, mEntries, mLineDataSet, color, mLineData, chart)
    }

    private fun createLine(dataList: List<Float>, entries: MutableList<Entry>, lineDataSet: LineDataSet, color: Int, lineData: LineData, chart: LineChart) {
        // Existing values in dataList become points with x equal to their position, starting from
        // 0.
        for (i in dataList.indices) {
            val yValue = dataList[i]
            entries.add(Entry(i.toFloat(), yValue))
        }
        initLineDataSet(lineDataSet, color, false)
        // The set is added through the chart's own LineData, which is mLineData after
        // initLineChart's setData.
        chart.getLineData().addDataSet(lineDataSet)
        chart.invalidate()
    }

    private fun initLineDataSet(lineDataSet: LineDataSet, color: Int, mode: Boolean) {
        lineDataSet.setColor(color)
        lineDataSet.setCircleColor(color)
        lineDataSet.setLineWidth(1.5f)
        lineDataSet.setCircleRadius(6f)
        lineDataSet.setDrawCircleHole(true)
        lineDataSet.setCircleHoleRadius(3f)
        lineDataSet.setValueTextSize(10f)
        lineDataSet.setValueTextColor(color)
        lineDataSet.setDrawValues(false)
        // Values and circles are hidden, so the circle and value-text settings above have no
        // visible effect while these are false.
        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawFilled(mode)
        lineDataSet.setFormLineWidth(2f)
        lineDataSet.setFormSize(15f)
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER)
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT)
    }

     fun addEntry(yValues: Float, index: Int) {
        //按下标取出对应的那条线（LineDataSet）
        val set = mLineData.getDataSetByIndex(index)
        // The new point's x is the current entry count, giving consecutive x values 0, 1, 2 and so
        // on.
        val entryCount = set.getEntryCount()
        //entryCount是这条线有多少个数据

        val entry = Entry(entryCount.toFloat(), yValues)
        mLineData?.addEntry(entry, index)
        mLineData?.notifyDataChanged()

        //通知数据已经改变
        view?.getLineChart()?.notifyDataSetChanged()
        //设置在曲线图中显示的最大数量
        view?.getLineChart()?.setVisibleXRangeMaximum(200f)
        // Together with the 200-point visible range, this keeps the newest samples in view. For
        // example, after 250 entries the view starts at x = 50.
        view?.getLineChart()?.moveViewToX(mLineData.getEntryCount() - 200f)
        view?.getLineChart()?.invalidate()
    }


    //*******绘制曲线图结束***************

    override fun detattch() {
        view?.getLineChart()?.clearAllViewportJobs()
        view?.getLineChart()?.removeAllViewsInLayout()
        view?.getLineChart()?.removeAllViews()
        // Removing the pending runnable stops the 2-second polling, which would otherwise keep
        // writing to the device after the view is gone.
        if (this::runnable.isInitialized) {
            mHandler.removeCallbacks(runnable)
        }
        // The base cleanup runs last, after the chart and handler work that still goes through
        // view.
        super.detattch()
    }
}
