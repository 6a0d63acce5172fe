/*
 * Drives a pick, crop and save sequence for one activity. pickPhoto returns to that activity's
 * onActivityResult with request code 2, and the caller then passes the chosen image to crop. crop
 * returns with code 3 and a bitmap to hand to saveBitmap.
 */
package com.garsano.sports.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.garsano.sports.publics.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 选择图片->裁剪->保存(头像、球队logo)
 * 选择图片返回请求码2,裁剪返回请求码3
 */
public class SelectLogoUtils {

	private Activity activity;

	public SelectLogoUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 从相册选择图片,请求码2
	 */
	public void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 2);
	}

	/**
	 * 裁剪图片,请求码3,裁剪后的图片在extras的"data"中
	 * 
	 * @param uri
	 */
	public void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Fixes a square 1:1 crop scaled to 280 by 280 pixels, returned inline because return-data
		// is true.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 280);
		intent.putExtra("outputY", 280);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 3);
	}

	/**
	 * 保存图片到Constants.PERSON_SETTING_PATH
	 * 
	 * @param bmp
	 * @return 文件路径
	 * @throws IOException
	 */
	public String saveBitmap(Bitmap bmp) throws IOException {
		File destDir = new File(Constants.PERSON_SETTING_PATH);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		// Named by the current time in milliseconds, so two saves in the same millisecond write
		// the same file.
		File file = new File(destDir, System.currentTimeMillis() + ".jpg");
		FileOutputStream fOut = new FileOutputStream(file);
		try {
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
		} finally {
			// Closing in finally releases the file even when compress or flush throws.
			fOut.close();
		}
		return file.getAbsolutePath();
	}
}
