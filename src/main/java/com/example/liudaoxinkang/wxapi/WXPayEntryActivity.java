/*
 * Receives WeChat payment results and republishes them on the default EventBus as a
 * WechatPayStateBean holding the SDK error code. Both onCreate and onNewIntent pass the intent to
 * the shared App.mWxApi, which calls onResp back, and the activity then closes itself.
 */
package com.example.liudaoxinkang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.example.liudaoxinkang.App;
import com.example.liudaoxinkang.bean.WechatPayStateBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调处理
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that getIntent returns it from now on.
		setIntent(intent);
		App.mWxApi.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("tyx", "微信支付回调");
		// Other response types post nothing, but the activity still finishes.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			WechatPayStateBean beans = new WechatPayStateBean();
			beans.setCode(resp.errCode);
			EventBus.getDefault().post(beans);
		}
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			boolean res = App.mWxApi.handleIntent(getIntent(), this);
			// A false result means the SDK did not handle the intent, so no callback will come.
			if (!res) {
				Log.d("tyx", "参数不合法，未被SDK处理，退出");
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
