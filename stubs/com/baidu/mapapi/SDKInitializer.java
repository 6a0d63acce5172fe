/*
 * Stand-in for the Baidu map SDK, which no registry serves: only the members the app calls.
 * The real initializer checks the app's map key and loads the native renderer; the stand-in has neither and
 * only keeps the application context, from which BitmapDescriptorFactory loads marker icons.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context applicationContext;

	/**
	 * Initializes the map SDK; call before any MapView is made.
	 */
	public static void initialize(Context context) {
		applicationContext = context.getApplicationContext();
	}

	/**
	 * The context given to initialize(), or null before it (stand-in plumbing for the map package).
	 */
	public static Context getContext() {
		return applicationContext;
	}
}
