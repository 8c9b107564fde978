/*
 * Runs a training session screen for a Bluetooth device: initData pulls the device, its service
 * and characteristic UUIDs, a name and a TrainStatusBean from the arguments, and ktInitView hands
 * them to TrainStartPresenter to register notifications. The presenter then drives the screen
 * through the setter methods (status, head mode, set and current pressure, remaining and total
 * time) and reads back the chart, the set pressure, the device name and the bean. The up and down
 * buttons ask the presenter to change pressure by the step shown in num_tv, which the picker sets.
 * initData must fill every lateinit field before ktInitView runs, or the registration throws.
 */
package com.example.liudaoxinkang.view.fragment

import android.os.Bundle
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.blankj.utilcode.util.ToastUtils
import com.clj.fastble.data.BleDevice
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.contract.TrainStartContact
import com.example.liudaoxinkang.event.TrainStatusBean
import com.example.liudaoxinkang.presenter.TrainStartPresenter
import com.example.zheqiyun.weight.CustomDialog
import com.github.mikephil.charting.charts.LineChart

import kotlinx.android.synthetic.main.fragment_train_start.*

/**
 *@describe：正在训练界面
 */
class TrainStartFragment : BaseFragment<TrainStartContact.Presenter>(), TrainStartContact.View {

    private lateinit var bean: TrainStatusBean
    private lateinit var uuidChara: String
    private lateinit var writeUUidChara: String
    private lateinit var uuidService: String
    private lateinit var deviceName: String
    private lateinit var mBleDevice: BleDevice

    override fun setLayoutResourceId(): Any {
        return R.layout.fragment_train_start
    }

    override fun initData(bundle: Bundle?) {
        // All six arguments are required: a null bundle fails the cast, and each missing key fails
        // its !!.
        bean = bundle?.getSerializable("beans") as TrainStatusBean
        uuidChara = bundle?.getString("uuidChara")!!
        writeUUidChara = bundle?.getString("writeUUidChara")!!
        uuidService = bundle?.getString("uuidService")!!
        deviceName = bundle?.getString("deviceName")!!
        mBleDevice = bundle?.getParcelable<BleDevice>("bleDevice")!!
    }

    override fun initPresenter(): TrainStartContact.Presenter {
        presenter = TrainStartPresenter(this)
        return presenter
    }

    override fun ktInitView() {
        num_ll.setOnClickListener(onClick)
        up_img.setOnClickListener(onClick)
        down_img.setOnClickListener(onClick)
        stop_btn.setOnClickListener(onClick)

        (presenter as TrainStartPresenter).registerBlueNotify(
            mBleDevice,
            uuidService,
            uuidChara,
            writeUUidChara,
            bean
        )
    }

    override fun getLineChart(): LineChart {
        return line_chat
    }

    private val onClick = View.OnClickListener {
        when (it.id) {
            R.id.num_ll -> {
                initPickView()
            }
            R.id.up_img -> {
                // The step comes from num_tv's text: after picking "10", up calls
                // changePressure(true, 10); text that is not an integer throws
                // NumberFormatException.
                presenter.changePressure(true, num_tv.text.toString().toInt())
            }
            R.id.down_img -> {
                presenter.changePressure(false, num_tv.text.toString().toInt())
            }
            R.id.stop_btn -> {
                // Stopping is left entirely to the presenter.
                presenter.stopDevice()
            }
        }
    }

    private fun initPickView() {
        val list = ArrayList<String>()
        list.add("5")
        list.add("10")
        list.add("15")
        list.add("20")

        // options1 is the index into list, so picking the third entry sets num_tv to "15";
        // options2 and options3 are unused with a single column.
        val pickerView = OptionsPickerBuilder(mActivity, OnOptionsSelectListener { options1, options2, options3, v ->
            num_tv.text = list[options1]
        })
            .setTitleSize(16)
            .setTitleText("单次调整")
            .setTitleColor(resources.getColor(R.color.three))
            .build<String>()

        pickerView.setPicker(list)
        pickerView.show()
    }

    //训练状态
    override fun statusTv(status: String) {
        status_tv.text = status
    }

    override fun headModelTv(mode: String) {
        head_mode_tv.text = mode
    }

    override fun setPressureTv(pressure: String) {
        set_pressure_tv.text = pressure
    }

    override fun currentPressureTv(pressure: String) {
        current_pressure_tv.text = pressure
    }

    override fun endTimeTv(time: String) {
        end_time_tv.text = time
    }

    override fun totalEndTimeTv(time: String) {
        total_end_time_tv.text = time
    }

    // Returns whatever text the presenter last wrote through setPressureTv, or the layout's
    // initial text.
    override fun getPressure(): String {
        return set_pressure_tv.text.toString()
    }

    override fun getDeviceName(): String {
        return deviceName
    }

    override fun getTrainBean(): TrainStatusBean {
        return bean
    }

    override fun showErrorDialog() {
        CustomDialog(mActivity)
            .setTitle("提示")
            .setContent("训练中止")
            .setLeftText("")
            .setRightText("确定")
            .setListener(object : CustomDialog.Listener {
                override fun leftClick(dialog: CustomDialog) {
                    dialog.dismiss()
                }

                override fun rightClick(dialog: CustomDialog) {
                    // Confirming only changes the status label; no stop request is sent from here.
                    status_tv.text = "训练停止"
                    dialog.dismiss()
                }
            }).show()
    }

    override fun showLoading() {
        // Loading is shown with the base class dialog and closed again by highLoading.
        showDialog("")
    }

    override fun highLoading() {
        dialogDismiss()
    }

    override fun onMsg(msg: String) {
        // Presenter messages are shown as short toasts.
        ToastUtils.showShort(msg)
    }
}
