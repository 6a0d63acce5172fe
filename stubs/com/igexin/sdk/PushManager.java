/*
 * Stand-in for the Getui push SDK, which no registry serves: only the members the app calls.
 * The real SDK registers the device with Getui's service and hands the app its client id (CID) and push
 * messages through the app's Getui receiver. This one has no service: initialize() makes a client id for the
 * device (kept across runs) and hands it over the same way, as a broadcast with the action
 * "com.igexin.sdk.action." + the PUSH_APPID meta-data of the application, whose extras are
 * action = 10002 and clientid = the id. No push message ever arrives.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class PushManager {

	/** The receiver's action code for a client id (PushConsts.GET_CLIENTID). */
	private static final int GET_CLIENTID = 10002;
	private static final String PREFS_NAME = "getui_push";
	private static final String CLIENT_ID_KEY = "client_id";
	private static final String TAG = "PushManager";

	private static PushManager instance;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * Starts the push service for this app and sends the client id to the app's Getui receiver.
	 */
	public void initialize(Context context) {
		Context app = context.getApplicationContext();
		String appId = readAppId(app);
		if (appId == null) {
			Log.e(TAG, "PUSH_APPID meta-data missing from the manifest; push service not started");
			return;
		}
		Intent intent = new Intent("com.igexin.sdk.action." + appId);
		intent.setPackage(app.getPackageName());
		intent.putExtra("action", GET_CLIENTID);
		intent.putExtra("clientid", clientId(app));
		app.sendBroadcast(intent);
	}

	/**
	 * Reports what became of a push message (actionid 90001..90999 are the app's own codes).
	 *
	 * @return whether the feedback was accepted: it needs the message's task id and message id
	 */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		if (taskid == null || messageid == null) {
			return false;
		}
		Log.i(TAG, "feedback " + actionid + " for task " + taskid + ", message " + messageid);
		return true;
	}

	/**
	 * The client id of this device: made once (32 hex digits) and kept.
	 */
	private static String clientId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String cid = sp.getString(CLIENT_ID_KEY, null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(CLIENT_ID_KEY, cid).commit();
		}
		return cid;
	}

	private static String readAppId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData == null) {
				return null;
			}
			Object appId = metaData.get("PUSH_APPID");
			return appId == null ? null : appId.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
