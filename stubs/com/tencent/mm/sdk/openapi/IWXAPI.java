/*
 * Stand-in for the WeChat SDK (libammsdk), which no registry serves: only the members the app calls.
 * The app's link to WeChat, made by WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/**
	 * Registers the app with WeChat under its WeChat app id.
	 */
	boolean registerApp(String appId);

	/**
	 * Sends a request to WeChat; the answer comes back to the app's wxapi entry activity.
	 *
	 * @return whether the request was sent
	 */
	boolean sendReq(BaseReq req);

	/**
	 * Reads WeChat's answer from the intent that started the app's wxapi entry activity and hands it to the
	 * handler.
	 *
	 * @return whether the intent held an answer
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
