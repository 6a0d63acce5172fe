/*
 * Stand-in for ShareSDK, which no registry serves: only the members the app calls.
 * Gives the platforms the app signs in and shares with: QQ, WeChat (friends) and Sina Weibo.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static Context appContext;
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * Starts the SDK for the app.
	 */
	public static void initSDK(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * The platform of the given name, or null for a platform the app does not use.
	 */
	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			Context c = context != null ? context : appContext;
			if (QQ.NAME.equals(name)) {
				platform = new QQ(c);
			} else if (Wechat.NAME.equals(name)) {
				platform = new Wechat(c);
			} else if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo(c);
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}
}
