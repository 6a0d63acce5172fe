/*
 * Stand-in for the Umeng analytics SDK, which no registry serves: only the members the app calls.
 * The real agent times each visible session of an activity and reports it to Umeng's servers; this one
 * reports nothing (a no-op for the app) and only remembers which context is in the foreground.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private static Context resumedContext;

	/**
	 * Marks the start of a visible session of the given activity.
	 */
	public static void onResume(Context context) {
		resumedContext = context;
	}

	/**
	 * Marks the end of a visible session of the given activity.
	 */
	public static void onPause(Context context) {
		if (resumedContext == context) {
			resumedContext = null;
		}
	}
}
