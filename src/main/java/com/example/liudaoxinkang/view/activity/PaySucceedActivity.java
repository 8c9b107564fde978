/*
 * Shows a payment-success screen: the toolbar gets a back button and title, the layout is
 * activity_pay_succeed, and there is no presenter and no extra setup.
 */
package com.example.liudaoxinkang.view.activity;

import android.support.v7.widget.Toolbar;

import com.example.liudaoxinkang.R;
import com.example.liudaoxinkang.interfaces.IBasePresenter;
import com.example.liudaoxinkang.utils.CustomToolbarHelper;

/**
 * 支付成功页面
 **/
public class PaySucceedActivity extends BaseTitleActivity {
    @Override
    protected void initToolbar(Toolbar toolbar) {
        //初始化ToolBar自定义类
        helper = new CustomToolbarHelper(this,toolbar);
        helper.showToolBarLeftBack();
        helper.showToolBarTitle("支付成功");
    }

    @Override
    protected void init() {

    }

    /**
     * A null presenter, since this screen loads no data.
     */
    @Override
    protected IBasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int requestLayout() {
        return R.layout.activity_pay_succeed;
    }
}
