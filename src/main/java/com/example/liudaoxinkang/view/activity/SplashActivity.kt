/*
 * The splash screen hides the system bars, starts an auto-login through the presenter and, after a
 * fixed delay, opens the main screen or login depending on flag. The presenter callbacks set flag:
 * loginSuccess sets it to 1 and onMsg resets it to 0. The delay is not lengthened to wait for the
 * login answer. If the answer comes after the delay, flag is still 0 and login opens.
 */
package com.example.liudaoxinkang.view.activity

import android.content.Intent
import android.os.Handler

import com.blankj.utilcode.util.ToastUtils
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.contract.SplashContract
import com.example.liudaoxinkang.presenter.SplashPresenter
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar

class SplashActivity : BaseActivity<SplashContract.Presenter>(), SplashContract.View {

    /**
     * Delay in milliseconds before the runnable picks the next screen.
     */
    private val TIME = 2000L

    private val handler = Handler()
    private lateinit var runnable: Runnable
    //0登录失败，1登录成功
    private var flag = 0

    override fun loginSuccess() {
        flag = 1
    }

    override fun showLoading() {
        showDialog("")
    }

    override fun highLoading() {
        dialogDismiss()
    }

    override fun onMsg(message: String) {
        flag = 0
        ToastUtils.showShort(message)
    }

    override fun requestLayout(): Int = R.layout.activity_splash

    override fun initPresenter() = SplashPresenter(this).also { presenter = it }

    override fun init() {
        ImmersionBar.with(this)
            .reset()
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
        runnable = Runnable {
            when (flag) {
                0 -> startActivity(Intent(this, LoginActivity::class.java))
                1 -> startActivity(Intent(this, MainActivity::class.java))
            }
            // The splash finishes either way, so back does not return to it.
            finish()
        }
        presenter.autoLogin()
        handler.postDelayed(runnable, TIME)
    }

    override fun onDestroy() {
        // Drops the pending runnable, so leaving the splash early starts no next screen.
        handler.removeCallbacks(runnable)
        super.onDestroy()
    }
}
