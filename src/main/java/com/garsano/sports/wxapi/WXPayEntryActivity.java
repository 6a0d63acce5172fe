package com.garsano.sports.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garsano.sports.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果: WeChat starts this screen with the payment's answer. The error code goes to
 * BookingPayActivity as the "wx_pay_result_action" broadcast (String extra "WXPayErrCode": 0 paid,
 * -1 failed, -2 cancelled), and the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxpay_layout);
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// 有序广播: the pay screen's receiver ends it with abortBroadcast
			Intent intent = new Intent("wx_pay_result_action");
			intent.setPackage(getPackageName());
			intent.putExtra("WXPayErrCode", String.valueOf(resp.errCode));
			sendOrderedBroadcast(intent, null);
		}
		finish();
	}
}
