/*
 * Shows the locally stored user profile and lets the user edit it through pickers and text fields.
 * init loads the first stored UserBean row, fills the views from it and computes BMI. Each picker
 * writes its choice straight into a text view, and height or weight picks recompute BMI. The
 * toolbar's save button asks the presenter to edit the user, and the presenter reads the current
 * values back through the getter overrides. On editSucceed the same row is updated from the views,
 * saved and the screen closes.
 */
package com.example.liudaoxinkang.view.activity

import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.contract.PersonalMsgContract
import com.example.liudaoxinkang.presenter.PersonalMsgPresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper
import kotlinx.android.synthetic.main.activity_personal_msg.*
import org.litepal.LitePal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList

class PersonalMsgActivity : BaseTitleActivity<PersonalMsgContract.Presenter>(), PersonalMsgContract.View {
    /**
     * Assigned only in init, so avatarUrl and editSucceed must not run before init has loaded the
     * row.
     */
    private lateinit var userBean: UserBean

    override fun upLoadImgSuccess(path: String, qnPath: String) {
        TODO("not implemented")
    }

    override fun avatarUrl() = userBean.sort_avatar

    override fun weight() = weight_tv.text.toString()

    override fun name() = name_ed.text.toString().trim()

    override fun birthday() = time_tv.text.toString()

    /**
     * Only the two picker labels give 1 or 2; any other text, including the label init uses for 0,
     * yields 0.
     */
    override fun gender() = when (sex_tv.text.toString()) {
        "男" -> 1
        "女" -> 2
        else -> 0
    }

    override fun height() = height_tv.text.toString()

    override fun email() = email_ed.text.toString().trim()

    override fun editSucceed() {
        userBean.name = name_ed.text.toString().trim()
        // Only the three labels used in init are matched; any other text leaves the stored gender
        // unchanged.
        when (sex_tv.text.toString()) {
            "未知" -> userBean.gender = 0
            "男" -> userBean.gender = 1
            "女" -> userBean.gender = 2
        }
        userBean.birthday = time_tv.text.toString()
        userBean.height = height_tv.text.toString()
        userBean.body_weight = weight_tv.text.toString()
        userBean.email = email()
        // Writes back to the same row loaded in init, so the edit updates it rather than adding
        // another user.
        userBean.save()

        finish()
    }

    override fun initPresenter(): PersonalMsgContract.Presenter {
        presenter = PersonalMsgPresenter(this)
        return presenter!!
    }

    override fun initToolbar(toolbar: Toolbar) {
        helper = CustomToolbarHelper(this, toolbar)
        helper.showToolBarLeftBack()
        helper.showToolBarTitle("个人信息")
        helper.showToolBarRightText("保存", object : CustomToolbarHelper.RightClick {
            override fun rightClick() {
                // The presenter gathers the values through name(), gender(), birthday() and the
                // other getters rather than taking them as arguments.
                presenter.editUser()
            }
        })
    }

    override fun init() {
        initOnClickListener()
        //获取用户信息
        userBean = LitePal.findFirst(UserBean::class.java)
        //刷新视图内容
        name_ed.setText(userBean.name)
        // Uses the same 0/1/2 codes as gender(); any other value leaves sex_tv with its layout
        // text.
        when (userBean.gender) {
            0 -> sex_tv.text = "未知"
            1 -> sex_tv.text = "男"
            2 -> sex_tv.text = "女"
        }
        time_tv.text = userBean.birthday
        height_tv.text = userBean.height
        weight_tv.text = userBean.body_weight
        email_ed.setText(userBean.email)
        // BMI is shown as soon as the stored height and weight are on screen.
        setBMIText()
    }

    /**
     * 初始化控件点击事件
     */
    private fun initOnClickListener() {
        sex_rl.setOnClickListener(onClickListener)
        time_rl.setOnClickListener(onClickListener)
        height_rl.setOnClickListener(onClickListener)
        weight_rl.setOnClickListener(onClickListener)
    }

    /**
     * One listener serves all four rows and dispatches on the clicked view's id.
     */
    private val onClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.sex_rl -> showSexPicker()
                R.id.time_rl -> showTimePicker()
                R.id.height_rl -> showHeightAndWeightPicker(true)
                R.id.weight_rl -> showHeightAndWeightPicker(false)
            }
        }
    }

    /**
     * 性别选择器
     */
    private fun showSexPicker() {
        // List order fixes the indices: index 0 is the first label, index 1 the second, as used by
        // the callback and setSelectOptions.
        val list = ArrayList<String>()
        list.add("女")
        list.add("男")
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            sex_tv.text = list[options1]
        }).setTitleSize(16)
                .setTitleText("性别")
                .setTitleColor(resources.getColor(R.color.three))
                .build<String>()
        pvOptions.setPicker(list)
        // Preselects the current value; any text other than the second label, including the
        // unknown label, starts at index 0.
        pvOptions.setSelectOptions(if (sex_tv.text.toString() == "男") 1 else 0)
        pvOptions.show()
    }

    /**
     * 身高体重选择器
     */
    private fun showHeightAndWeightPicker(isHeight: Boolean) {
        val list = ArrayList<String>()

        if (isHeight) {
            // Gives 101 entries, so index 0 is "100" and index 70 sets "170".
            for (i in 100..200) {
                list.add("$i")
            }
        } else {
            // Gives 161 entries, so index 25 sets "65".
            for (i in 40..200) {
                list.add("$i")
            }
        }

        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            if (isHeight) {
                height_tv.text = list[options1]
            } else {
                weight_tv.text = list[options1]
            }
            // BMI is refreshed after every height or weight pick.
            setBMIText()
        }).setTitleSize(16)
                .setTitleText(if (isHeight) "身高" else "体重")
                .setTitleColor(resources.getColor(R.color.three))
                .build<String>()
        pvOptions.setPicker(list)
        pvOptions.show()
    }

    /**
     * 出生日期选择器
     */
    private fun showTimePicker() {
        //显示的年月日
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->//选中事件回调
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
     * 设置BMI值
     */
    private fun setBMIText() {
        val heightStr = height_tv.text.toString()
        val weightStr = weight_tv.text.toString()
        // With either field empty the calculation is skipped and bmi_tv keeps its earlier text.
        if (!TextUtils.isEmpty(heightStr) && !TextUtils.isEmpty(weightStr)) {
            // Height is held in centimetres and divided by 100 to get metres.
            val height = height_tv.text.toString().toFloat() / 100
            val weight = weight_tv.text.toString().toFloat()
            // For example, 65 kg at 170 cm gives 65 / (1.7 × 1.7) ≈ 22.49.
            val bmi = weight / (height * height)
            val df = DecimalFormat("0.0")
            // UP rounds away from zero on any remainder, so 22.49 is shown as "22.5" and 22.41
            // also becomes "22.5".
            df.roundingMode = RoundingMode.UP
            bmi_tv.text = df.format(bmi)
        }
    }

    override fun highLoading() = dialogDismiss()

    override fun showLoading() = showDialog("")

    override fun onMsg(message: String) = ToastUtils.showShort(message)

    override fun requestLayout() = R.layout.activity_personal_msg
}
