/*
 * Shows the home dashboard: the current user's avatar, name and service expiry, a trend line
 * chart, and entry points that open other screens. The chart and the version check go through the
 * presenter, which reports back through lineInfo() and version(); both callbacks hand the result
 * straight back to the presenter. The tabs and RefreshEventBean events pick a period code, 1 for 7
 * days and 2 for 30 days. An isRelative launch hides the device, contact and sharing entries and
 * leaves their clicks unbound. Back needs two presses within two seconds to close.
 */
package com.example.liudaoxinkang.view.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.LineBean
import com.example.liudaoxinkang.bean.RefreshEventBean
import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.bean.VersionBean
import com.example.liudaoxinkang.contract.MainContract
import com.example.liudaoxinkang.presenter.MainPresenter
import com.flyco.tablayout.listener.OnTabSelectListener
import com.github.mikephil.charting.charts.LineChart
import com.gyf.barlibrary.ImmersionBar

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.litepal.LitePal

class MainActivity :BaseActivity<MainContract.Presenter>(),MainContract.View {
    /**
     * Read from the intent in init before any listener is bound. When true, the device, contact,
     * sharing and menu_ll views never get click handlers.
     */
    private var isRelative = false

    private val titles: Array<String> = arrayOf("7天","30天")

    override fun init() {
        EventBus.getDefault().register(this)

        ImmersionBar.with(this)
            .reset()
            .init()
        // The current value false is the default, so the reduced layout appears only when a caller
        // passes true explicitly.
        isRelative = intent.getBooleanExtra("isRelative", isRelative)
        if(isRelative){
        ll_devices.visibility = View.INVISIBLE
        ll_contact.visibility = View.INVISIBLE
        ll_invitation_share.visibility = View.INVISIBLE
        more_iv.visibility = View.GONE
        device_ll.visibility = View.GONE
        }
        // Must run after isRelative is read, because it decides from that flag which views receive
        // the shared listener.
        initOnClickListener()
        // Sets up the chart before the tabs exist and loads period 1, which matches the default
        // first tab.
        initLineChart()
        initTabLayout()
        // The result arrives through version(), which passes it back to the presenter to show the
        // update dialog.
        presenter.getVersion()
    }

    override fun onResume() {
        super.onResume()
        //本地服务的User表
        var userBean =LitePal.findFirst(UserBean::class.java)
        Glide.with(this).load(userBean.avatar_url).into(iv_head)
        tv_nickname.text = userBean.name
        expired_time_tv.text = "服务到期时间:"+userBean.expired_time
    }

    @Subscribe
    fun refreshEvent(event: RefreshEventBean){
        // Flags 1 and 2 set the label and period exactly as the tabs do. Flag 0 reloads 7-day data
        // without touching the label, and any other flag is ignored.
        when(event.flag){
            0->{
                presenter.lineInfo(1)
            }
            1->{
                menu_tv.text="近7天变化趋势"
                presenter.lineInfo(1)
            }
            2->{
                presenter.lineInfo(2)
                menu_tv.text="近30天变化趋势"
            }

        }
    }

    private fun initLineChart(){
        presenter.initLineChart()
        presenter.lineInfo(1)
    }

    private fun initTabLayout(){
        tab_layout.setTabData(titles)
        tab_layout.setOnTabSelectListener(object :OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                // Tab position maps to the presenter's period code: position 0 gives 1 ("7天"), and
                // position 1 gives 2 ("30天").
                menu_tv.text = if(position==0) "近7天变化趋势" else "近30天变化趋势"
                presenter.lineInfo(if(position==0) 1 else 2)

            }

            override fun onTabReselect(position: Int) {

            }
        })
    }


    private fun initOnClickListener(){
        if(!isRelative){
        ll_devices.setOnClickListener(onClickListener)
        ll_contact.setOnClickListener(onClickListener)
        ll_invitation_share.setOnClickListener(onClickListener)
        menu_ll.setOnClickListener(onClickListener)
        }
        iv_head.setOnClickListener(onClickListener)
        setting_tv.setOnClickListener(onClickListener)
        btn_renew.setOnClickListener(onClickListener)
        ll_userinfo.setOnClickListener(onClickListener)
        rl_measure.setOnClickListener(onClickListener)
        rl_train.setOnClickListener(onClickListener)
        ll_more_report.setOnClickListener(onClickListener)
    }

    /**
     * A single listener handles every bound view and dispatches by id to the matching screen. Ids
     * left unbound in relative mode never reach it.
     */
    private val onClickListener: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            //开始测量
            R.id.rl_measure -> {
            startActivity(Intent(this@MainActivity, MeasureActivity::class.java))
            }
            //开始训练
            R.id.rl_train -> {
                startActivity(Intent(this@MainActivity, NewTrainActivity::class.java))
            }
            //查看更多报告
            R.id.ll_more_report -> {
                startActivity(Intent(this@MainActivity, HistoryReportActivity::class.java))
            }
            R.id.ll_contact -> {
                startActivity(Intent(this@MainActivity, ContractActivity::class.java))
            }
            R.id.ll_devices -> {
                //设备管理
                startActivity(Intent(this@MainActivity, DeviceManagerActivity::class.java))
            }
            R.id.ll_invitation_share -> {
                //邀请分享
                startActivity(Intent(this@MainActivity,InvitationShareActivity::class.java))
            }
            R.id.setting_tv -> {
                //设置
                startActivity(Intent(this@MainActivity,SettingActivity::class.java))
            }
            R.id.iv_head -> {
                startActivity(Intent(this@MainActivity,AccountMsgActivity::class.java))
            }
            R.id.btn_renew -> {
                startActivity(Intent(this@MainActivity,RenewActivity::class.java))
            }
            R.id.ll_userinfo -> {
                startActivity(Intent(this@MainActivity,PersonalMsgActivity::class.java))
            }
            R.id.menu_ll -> {
                startActivity(Intent(this@MainActivity,ReportActivity::class.java))
            }
        }
    }


    /**
     * Starts at 2000 rather than a real timestamp, so the first back press sees a gap far above
     * 2000 ms and only shows the hint.
     */
    private var backTime: Long = 2000
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is always consumed here, so the system never closes the screen directly and only
        // exit() calls finish().
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private fun exit() {
        // Example: a press at time t shows the toast and stores t. A second press at t+1500 gives
        // 1500, which is not above 2000, so the activity finishes. A press at t+2500 shows the
        // hint again and restarts the window.
        if (System.currentTimeMillis() - backTime > 2000) {
            ToastUtils.showLong("再按一次退出六道心康")
            backTime = System.currentTimeMillis()
        } else {
            Log.e(" tyx", "退出App")
            finish()
        }
    }



    override fun requestLayout(): Int {
        return R.layout.activity_main
    }

    override fun initPresenter(): MainContract.Presenter {
       presenter = MainPresenter(this)
        return presenter
    }


    /**
     * The presenter receives its own fetched data back here so it can fill the chart it reaches
     * through lineChart.
     */
    override fun lineInfo(bean: LineBean) {
        (presenter as MainPresenter).initLineData(bean)
    }

    override fun version(versionBean: VersionBean) {
        (presenter as MainPresenter).showUpdateDialog(this,versionBean)
    }
    /**
     * 属性动画,横向缩放显示或隐藏tab
     */
    private fun tabAnimation(isShow:Boolean){
        // Scales from 0 to 1 to reveal and from 1 to 0 to hide. With pivotX at 0 the tab grows or
        // shrinks from its left edge.
        val oa1 = ObjectAnimator.ofFloat(tab_layout, "scaleX",if(isShow) 0f else 1f,if(isShow) 1f else 0f)
        tab_layout.pivotX = 0f //设置动画起点位置为左顶点
        oa1.setDuration(300).start()
        oa1.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            // Hiding ends with GONE so the collapsed tab stops taking layout space. Showing leaves
            // visibility as it was.
            override fun onAnimationEnd(animation: Animator) {
             if(!isShow){
                 //如果要隐藏
                 tab_layout.visibility = View.GONE
             }
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * Gives the presenter the layout's chart view.
     */
    override val lineChart: LineChart get() {
        return  line_chat
    }


    override val context: Context get() {
        return this@MainActivity
    }

    /**
     * This and the two methods below are empty, so loading and message requests from the presenter
     * have no visible effect on this screen.
     */
    override fun showLoading() {

    }

    override fun highLoading() {

    }

    override fun onMsg(message: String) {

    }



}
