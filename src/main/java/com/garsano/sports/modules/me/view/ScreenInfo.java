/*
 * Reads the default display's height in pixels once, in the constructor; getHeight keeps returning
 * that value even if the display later rotates.
 */
package com.garsano.sports.modules.me.view;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕信息
 */
public class ScreenInfo {

	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
	}

	/**
	 * 屏幕高度(px)
	 */
	public int getHeight() {
		return height;
	}
}
