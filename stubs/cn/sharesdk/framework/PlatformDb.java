/*
 * Stand-in for ShareSDK, which no registry serves: only the members the app calls.
 * The account of a Platform kept on the device: who signed in through it. Kept in the shared preferences
 * file "sharesdk_" + platform name until Platform.removeAccount().
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PlatformDb {

	private static final String USER_ID = "userID";
	private static final String USER_NAME = "nickname";
	private static final String USER_ICON = "icon";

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
		return sp.getString(USER_ID, null);
	}

	public String getUserName() {
		return sp.getString(USER_NAME, null);
	}

	/**
	 * The address of the user's avatar; the stand-in's accounts have none, so it is "" once signed in.
	 */
	public String getUserIcon() {
		return sp.getString(USER_ICON, null);
	}

	/**
	 * Signs in: the stand-in has no platform service, so the device's account of this platform is made on
	 * the first sign-in (a new user id) and kept from then on.
	 */
	void authorize() {
		if (getUserId() != null) {
			return;
		}
		String userId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sp.edit()
				.putString(USER_ID, userId)
				.putString(USER_NAME, platformName + "_" + userId.substring(0, 6))
				.putString(USER_ICON, "")
				.commit();
	}

	boolean isValid() {
		return getUserId() != null;
	}

	void removeAccount() {
		sp.edit().clear().commit();
	}
}
