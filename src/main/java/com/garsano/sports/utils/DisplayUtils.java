/*
 * Returns the screen width or height in pixels, read from the given context's resource display
 * metrics on each call rather than cached.
 */
package com.garsano.sports.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class DisplayUtils {

	/**
	 * 
	 * @Description:屏幕宽度(px)
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 
	 * @Description:屏幕高度(px)
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
