/*
 * Stand-in for the Baidu map SDK, which no registry serves: only the members the app calls.
 * An icon for markers, made by BitmapDescriptorFactory.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	private Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * The icon's bitmap, or null once recycled or when the resource was no bitmap.
	 */
	Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Frees the icon's bitmap; markers that use it are drawn without an icon from then on.
	 */
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
