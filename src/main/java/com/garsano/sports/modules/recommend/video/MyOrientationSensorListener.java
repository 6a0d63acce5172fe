/*
 * Turns each sensor reading into a screen rotation angle from 0 to 359, or ORIENTATION_UNKNOWN
 * when the device lies nearly flat, and posts it to the given handler as message 10 with the angle
 * in arg1.
 */
package com.garsano.sports.modules.recommend.video;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;

/**
 * 重力感应监听:计算屏幕旋转角度(0-359,无法判断时为-1),以消息 what=10, arg1=角度 发给Handler
 */
public class MyOrientationSensorListener implements SensorEventListener {
	private static final int _DATA_X = 0;
	private static final int _DATA_Y = 1;
	private static final int _DATA_Z = 2;
	public static final int ORIENTATION_UNKNOWN = -1;

	private Handler rotateHandler;
	/**
	 * 手机实际方向:true竖屏,false横屏
	 */
	public boolean sensor_flag = true;
	/**
	 * 最近一次设置的屏幕方向:true竖屏,false横屏
	 */
	public boolean stretch_flag = true;

	public MyOrientationSensorListener(Handler handler) {
		rotateHandler = handler;
	}

	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		int orientation = ORIENTATION_UNKNOWN;
		float X = -values[_DATA_X];
		float Y = -values[_DATA_Y];
		float Z = -values[_DATA_Z];
		float magnitude = X * X + Y * Y;
		// 水平放置时角度不可信
		if (magnitude * 4 >= Z * Z) {
			float OneEightyOverPi = 57.29577957855f;
			float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
			// Held upright, values (0, 9.8, 0) give atan2(9.8, 0) = 90 degrees, so the angle is 0.
			orientation = 90 - Math.round(angle);
			// 转为0-359
			while (orientation >= 360) {
				orientation -= 360;
			}
			while (orientation < 0) {
				orientation += 360;
			}
		}
		if (rotateHandler != null) {
			rotateHandler.obtainMessage(10, orientation, 0).sendToTarget();
		}
	}
}
