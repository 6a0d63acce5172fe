/*
 * Stand-in for the Umeng analytics SDK, which no registry serves: only the member the app calls.
 * The real SDK sends usage statistics to Umeng's servers; this one sends nothing and only keeps the app key.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	private static String appkey;

	/**
	 * Sets the Umeng app key used for the statistics of this app.
	 */
	public static void setAppkey(String key) {
		appkey = key;
	}
}
