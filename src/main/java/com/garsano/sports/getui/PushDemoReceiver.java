/*
 * Receives broadcasts from the push SDK. The first broadcast finds a running NavigationActivity in
 * the application's activity list and caches it for later use. Action 10001 acknowledges the
 * message to PushManager, and when a payload is present it passes 1 to the cached activity's
 * setMsgCount and posts a notification with the payload text. Action 10002 stores the client id in
 * Constants.gtClientId for other code to read. The notification opens NavigationActivity if one
 * was cached, otherwise LoadingActivity.
 */
package com.garsano.sports.getui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.garsano.sports.LoadingActivity;
import com.garsano.sports.MyApplication;
import com.garsano.sports.NavigationActivity;
import com.garsano.sports.R;
import com.garsano.sports.publics.Constants;

import java.util.List;

public class PushDemoReceiver extends BroadcastReceiver {

	private NavigationActivity navigationActivity = null;
	/**
	 * The lookup runs once per receiver instance. If no NavigationActivity exists then, the field
	 * stays null for this instance even if one starts later.
	 */
	private boolean first = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (first) {
			first = false;
			// 查找导航页面对象
			List<Activity> activitys = MyApplication.getInstance().getActivitys();
			if (activitys != null && activitys.size() > 0) {
				for (Activity activity : activitys) {
					if (activity instanceof NavigationActivity) {
						navigationActivity = (NavigationActivity) activity;
						break;
					}
				}
			}
		}
		Bundle bundle = intent.getExtras();
		// getInt returns 0 when "action" is absent, which falls through to default.
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			
			String taskid = bundle.getString("taskid");
            String messageid = bundle.getString("messageid");
            // Feedback is sent before the payload is checked, so a message with no payload is
            // still acknowledged.
            PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001); 
            
			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);
				if(navigationActivity != null){
					navigationActivity.setMsgCount(1);
				}
				myNotification("看台", data);
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			
			//保存个推返回的cid
			Constants.gtClientId = cid;
			
			Log.i("Leo","cid = " + cid);
			break;

		default:
			break;
		}
	}

	private void myNotification(String title, String text) {
		NotificationManager manager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification objNotification = new Notification();
		objNotification.icon = R.drawable.app_ico;
		objNotification.tickerText = title;
		objNotification.when = System.currentTimeMillis();
		objNotification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动消失
		// 点击通知时打开的页面
		Intent i = new Intent();
		if (navigationActivity != null) {
			i.setClass(MyApplication.getInstance(), NavigationActivity.class);
		} else {
			i.setClass(MyApplication.getInstance(), LoadingActivity.class);
		}
		// Request code 0 and flags 0 make every notification's PendingIntent equivalent, so the
		// system can reuse the existing one.
		PendingIntent pi=PendingIntent.getActivity(MyApplication.getInstance(), 0, i, 0);
		objNotification.contentIntent=pi; 
		objNotification.setLatestEventInfo(MyApplication.getInstance(), title, text, pi);
		// The id is the current time cast to int, which keeps the low 32 bits. Notifications
		// posted in different milliseconds therefore get separate ids and do not replace each
		// other.
		manager.notify((int) System.currentTimeMillis(), objNotification);
	}

}
