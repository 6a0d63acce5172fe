/*
 * Builds image loader display options with one placeholder and optional rounded corners, and cuts
 * a bitmap to rounded corners by drawing it through a rounded mask.
 */
package com.garsano.sports.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 图片工具类
 */
public class ImageUtils {

	/**
	 * 
	 * @Description:ImageLoader显示参数
	 * @param defaultResId
	 *            加载中、地址为空及加载失败时显示的图片
	 * @param roundPx
	 *            圆角半径,0为不做圆角(360为圆形头像)
	 * @return
	 */
	public static DisplayImageOptions getImgOptions(int defaultResId, int roundPx) {
		// The same placeholder covers loading, an empty address and failure. RGB_565 drops alpha
		// to halve memory per pixel, and any roundPx of 0 or below selects the plain displayer.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(roundPx > 0 ? new RoundedBitmapDisplayer(roundPx) : new SimpleBitmapDisplayer())
				.build();
	}

	/**
	 * 
	 * @Description:圆角图片
	 * @param bitmap
	 * @param pixels
	 *            圆角半径
	 * @return 新的图片
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// ARGB_8888 is needed so the cut-away corners can stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle already drew alpha, so the
		// mask's colour never shows and the corners stay empty.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
