/*
 * Registration screen that gathers account and profile fields and exposes them to a presenter
 * through getter methods of the view contract. Clicks on the verify text and the register button
 * go to the presenter, which reads the mobile, code, passwords, gender, birthday, height, weight
 * and other values back from the widgets. Row clicks open pickers that write into the same
 * TextViews those getters read. Picking a height or weight recomputes BMI once both are filled. On
 * success the returned user replaces any locally stored user, and the app restarts at
 * MainActivity.
 */
package com.example.liudaoxinkang.view.activity

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.contract.RegisterContract
import com.example.liudaoxinkang.presenter.RegisterPresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper
import com.example.liudaoxinkang.utils.SpHelper

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_register.*

import org.litepal.LitePal
import org.litepal.crud.callback.SaveCallback

class RegisterActivity : BaseTitleActivity<RegisterContract.Presenter>(),RegisterContract.View {

    /**
     * Read from the launching intent in init. It stays 0 when the extra is absent and reaches the
     * presenter unchanged through keyId().
     */
    private var keyId = 0

    override fun initPresenter(): RegisterContract.Presenter {
        presenter = RegisterPresenter(this)
        return presenter
    }

    override fun initToolbar(toolbar: Toolbar) {
        helper = CustomToolbarHelper(this, toolbar)
        helper.showToolBarLeftBack()
        helper.showToolBarTitle("注册")
    }

    override fun init() {
        keyId = intent.getIntExtra("keyId",keyId)
        // All six clickable views share one listener that dispatches by view id.
        verify_tv.setOnClickListener(onClick)
        register_btn.setOnClickListener(onClick)
        sex_rl.setOnClickListener(onClick)
        time_rl.setOnClickListener(onClick)
        height_rl.setOnClickListener(onClick)
        weight_rl.setOnClickListener(onClick)
    }

    private val onClick = View.OnClickListener {
        when(it.id){
            // The argument 1 is passed as is. The presenter can change this TextView afterwards
            // through updateVerifyTv, setVerifyEnable and getVerifyTv.
            R.id.verify_tv->presenter.sendVerify(1)
            // Register takes no arguments, so the presenter must pull every field through the
            // contract getters below.
            R.id.register_btn->presenter.register()
            R.id.sex_rl->showSexPicker()
            R.id.time_rl->showTimePicker()
            R.id.height_rl->showHeightAndWeightPicker(true)
            R.id.weight_rl->showHeightAndWeightPicker(false)
        }
    }

    private fun showSexPicker(){
        // Item order matters because gender() maps the second item to 1 and the first to 2.
        // Picking index 0 therefore yields gender 2, and index 1 yields gender 1.
        val items = arrayListOf("女","男")
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            sex_tv.text = items[options1]
        })
                .setTitleSize(16)
                .setTitleText("性别")
                .setTitleColor(resources.getColor(R.color.three))
                .build<String>()

        pvOptions.setPicker(items)
        // Preselects index 1 only when the TextView already holds the second item. Empty text or
        // first-item text starts at index 0.
        pvOptions.setSelectOptions(if(sex_tv.text.toString() == "男") 1 else 0)
        pvOptions.show()
    }

    private fun showHeightAndWeightPicker(isHeight:Boolean){
        // Heights span 100..200 (101 items) and weights span 40..200 (161 items). The selected
        // index in the callback indexes straight back into this list.
        val items = arrayListOf<String>()
        if(isHeight){
            for(n in 100..200){
                items.add(n.toString())
            }
        }else{
            for(n in 40..200){
                items.add(n.toString())
            }
        }

        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            if(isHeight) height_tv.text = items[options1] else weight_tv.text = items[options1]
            // Recomputed after each pick so the BMI tracks the latest height and weight.
            setBMI()
        })
                .setTitleSize(16)
                .setTitleText(if(isHeight) "身高" else "体重")
                .setTitleColor(resources.getColor(R.color.three))
                .build<String>()

        pvOptions.setPicker(items)
        pvOptions.show()
    }

    private fun showTimePicker(){
        // Only year, month and day get labels. The chosen date is stored as yyyy-MM-dd text, which
        // birthday() returns unchanged.
        val pvTime: TimePickerView = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            /*选中事件回调*/
            time_tv.text = TimeUtils.date2String(date, SimpleDateFormat("yyyy-MM-dd"))
        })
                .setLabel("年", "月", "日", "", "", "")
                .setTitleSize(16)
                .setTitleText("出生日期")
                .setTitleColor(resources.getColor(R.color.three))
                .build()
        pvTime.show()
    }

    /**
     * BMI is weight in kg divided by the square of height in metres, shown to one decimal and
     * rounded away from zero. For example, 170 and 65 give 65 / (1.7 × 1.7) ≈ 22.49, which is
     * shown as 22.5.
     */
    private fun setBMI() {
        // If either field is empty, nothing is updated and any earlier BMI text stays in place.
        if (!TextUtils.isEmpty(height_tv.text.toString()) && !TextUtils.isEmpty(weight_tv.text.toString())) {
            val weight = weight_tv.text.toString().toFloat()
            val height = height_tv.text.toString().toFloat() / 100 * (height_tv.text.toString().toFloat() / 100)
            var bmi = weight / height
            val dnf = DecimalFormat("0.0")
            dnf.roundingMode = RoundingMode.UP
            bmi_tv.text = dnf.format(bmi)
        }
    }

    override fun verify(): String {
        return verify_ed.text.toString().trim()
    }

    override fun passWord(): String {
        return pwd_ed.text.toString().trim()
    }

    override fun passWordAgain(): String {
        return pwd_again_ed.text.toString().trim()
    }

    override fun inviteCode(): String {
        // Returns the trimmed text, or an empty string when it is blank.
        return if(TextUtils.isEmpty(invite_code_ed.text.toString().trim())) "" else invite_code_ed.text.toString().trim()
    }

    override fun keyId(): Int {
        return keyId
    }

    override fun jPushId(): String {
        // TextUtils.isEmpty also treats null as empty, so the presenter gets an empty string
        // instead of null when no registration ID exists.
        return if(TextUtils.isEmpty(JPushInterface.getRegistrationID(this))) "" else JPushInterface.getRegistrationID(this)
    }

    override fun gender(): Int {
        // Any other text, including the empty value before a pick, maps to 0.
        return when(sex_tv.text.toString()){
            "男"->1
            "女"->2
            else->0
        }
    }

    override fun birthday(): String {
        return time_tv.text.toString()
    }

    override fun height(): String {
        return height_tv.text.toString()
    }

    override fun bodyWeight(): String {
        return weight_tv.text.toString()
    }

    override fun email(): String {
        return if(TextUtils.isEmpty(email_ed.text.toString().trim())) "" else email_ed.text.toString().trim()
    }

    override fun name(): String {
        return if(TextUtils.isEmpty(name_ed.text.toString().trim())) "" else name_ed.text.toString().trim()
    }

    override fun registerSucceed(userBean: UserBean) {
        SpHelper.saveToken(userBean.token)
        SpHelper.cleanRelative()

        // Deleting every stored UserBean first leaves the new user as the only saved row once the
        // async save below succeeds.
        LitePal.deleteAll(UserBean::class.java)

        // Navigation waits for the save callback, and finishAllActivities clears the stack before
        // MainActivity starts. A failed save only shows a toast, and the token saved above is
        // kept.
        userBean.saveAsync()?.listen(object : SaveCallback {
            override fun onFinish(success: Boolean) {
                if (success){
                    ActivityUtils.finishAllActivities()
                    startActivity(Intent(this@RegisterActivity,MainActivity::class.java))
                }else{
                    onMsg("登录失败")
                }
            }
        })
    }

    override fun mobile(): String {
        return mobile_ed.text.toString().trim()
    }

    override fun updateVerifyTv(msg: String) {
        verify_tv.text = msg
    }

    override fun getVerifyTv(): TextView {
        return verify_tv
    }

    override fun setVerifyEnable(flag: Boolean) {
        verify_tv.isEnabled = flag
    }

    override fun showLoading() {
        showDialog("")
    }

    /**
     * Dismisses the dialog opened by showLoading.
     */
    override fun highLoading() {
        dialogDismiss()
    }

    override fun onMsg(message: String) {
        ToastUtils.showShort(message)
    }

    override fun requestLayout(): Int {
        return R.layout.activity_register
    }
}
