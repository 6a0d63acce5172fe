/*
 * Stand-in for ShareSDK, which no registry serves: only the members the app calls.
 * A sign-in and share platform (QQ, WeChat, Sina Weibo). The real one signs in through the platform's app or
 * web page; the stand-in has no platform service and signs in at once with the device's account of the
 * platform (see PlatformDb), reporting to the listener on the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	/** The action code of showUser(). */
	public static final int ACTION_USER_INFOR = 8;

	private final PlatformDb db;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;

	protected Platform(Context context) {
		db = new PlatformDb(context.getApplicationContext(), getName());
	}

	/**
	 * The platform's name, e.g. QQ.NAME.
	 */
	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Fetches the user info of the given account, or of the signed-in user for null (signing in first when
	 * needed); the listener's onComplete gets ACTION_USER_INFOR and the info.
	 */
	public void showUser(String account) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				db.authorize();
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", db.getUserId());
				res.put("nickname", db.getUserName());
				res.put("icon", db.getUserIcon());
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}

	/**
	 * Whether a user is signed in through this platform.
	 */
	public boolean isAuthValid() {
		return db.isValid();
	}

	/**
	 * Signs out: ends the authorization; the device's account of the platform stays for the next sign-in.
	 */
	public void removeAccount() {
		db.removeAccount();
	}

	public PlatformDb getDb() {
		return db;
	}
}
