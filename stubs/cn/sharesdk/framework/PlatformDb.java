/*
 * Stand-in for ShareSDK, which no registry serves: only the members the app calls.
 * The account of a Platform kept on the device (who signs in through it) and whether it is signed in. Kept in the
 * shared preferences file "sharesdk_" + platform name; signing out (Platform.removeAccount()) ends the
 * authorization only.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PlatformDb {

	private static final String USER_ID = "userID";
	private static final String USER_NAME = "nickname";
	private static final String USER_ICON = "icon";
	private static final String AUTHORIZED = "authorized";

	private final String platformName;
	private final SharedPreferences sp;

	PlatformDb(Context context, String platformName) {
		this.platformName = platformName;
		sp = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
	}

	/**
	 * The platform's id of the signed-in user, or null when no one is signed in.
	 */
	public String getUserId() {
		return isValid() ? sp.getString(USER_ID, null) : null;
	}

	public String getUserName() {
		return isValid() ? sp.getString(USER_NAME, null) : null;
	}

	/**
	 * The address of the user's avatar; the stand-in's accounts have none, so it is "" once signed in.
	 */
	public String getUserIcon() {
		return isValid() ? sp.getString(USER_ICON, null) : null;
	}

	/**
	 * Signs in: the stand-in has no platform service, so the device's account of this platform is made on
	 * the first sign-in (a new user id) and kept from then on, also across sign-out.
	 */
	void authorize() {
		if (sp.getString(USER_ID, null) == null) {
			String userId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			sp.edit()
					.putString(USER_ID, userId)
					.putString(USER_NAME, platformName + "_" + userId.substring(0, 6))
					.putString(USER_ICON, "")
					.commit();
		}
		sp.edit().putBoolean(AUTHORIZED, true).commit();
	}

	boolean isValid() {
		return sp.getBoolean(AUTHORIZED, false);
	}

	/**
	 * Signs out: ends the authorization; the device's account stays.
	 */
	void removeAccount() {
		sp.edit().putBoolean(AUTHORIZED, false).commit();
	}
}
