/*
 * Stand-in for the WeChat SDK (libammsdk), which no registry serves: only the members the app calls.
 * The real SDK hands a PayReq to the WeChat app, where the user pays; WeChat then starts the app's
 * <package>.wxapi.WXPayEntryActivity, which reads the PayResp with IWXAPI.handleIntent. There is no WeChat
 * here: every payment is answered as cancelled by the user (errCode -2), the same way. Only a test may make
 * the next payment answer paid, with answerNextPayForTest().
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_COMMAND_TYPE = "wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "wxapi_err_code";
	private static final String EXTRA_ERR_STR = "wxapi_err_str";
	private static final String EXTRA_PREPAY_ID = "wxapi_prepay_id";

	/** Set by a test only: the next payment is answered paid. */
	private static boolean nextPayPaid;

	private WXAPIFactory() {
	}

	/**
	 * A link to WeChat for the app. The context is only kept here (an activity may not be attached yet).
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXAPIImpl(context, appId);
	}

	/**
	 * For tests only: the next WeChat payment sent is answered paid (errCode 0) instead of cancelled.
	 */
	public static synchronized void answerNextPayForTest() {
		nextPayPaid = true;
	}

	private static synchronized boolean takeNextPayPaid() {
		boolean paid = nextPayPaid;
		nextPayPaid = false;
		return paid;
	}

	private static class WXAPIImpl implements IWXAPI {

		private final Context context;
		private String appId;

		WXAPIImpl(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return appId != null;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			// WeChat answers the payment to the app's pay entry activity.
			Intent answer = new Intent();
			answer.setComponent(new ComponentName(context.getPackageName(),
					context.getPackageName() + ".wxapi.WXPayEntryActivity"));
			if (context.getPackageManager().resolveActivity(answer, 0) == null) {
				return false;
			}
			boolean paid = takeNextPayPaid();
			answer.putExtra(EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
			answer.putExtra(EXTRA_ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
			answer.putExtra(EXTRA_ERR_STR, paid ? null : "user cancelled");
			answer.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
			if (!(context instanceof Activity)) {
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null
					|| intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			handler.onResp(resp);
			return true;
		}
	}
}
