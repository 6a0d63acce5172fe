/*
 * Gives each screen a common base: onCreate hides the title bar, takes the application singleton,
 * builds one waiting dialog, registers the activity in the application's activity list and scales
 * fonts down. Subclasses get helpers to show or hide that dialog, start other activities with an
 * optional action and a Bundle, and show short toasts through one reused Toast. onResume and
 * onPause report to Umeng analytics, and onDestroy hides the dialog and takes the activity out of
 * the shared list, so the list holds each activity from creation to destruction.
 */
package com.garsano.sports.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garsano.sports.MyApplication;
import com.garsano.sports.utils.DialogUtils;

/**
 * 基类Activity
 */
public class BaseActivity extends Activity implements BaseInterface {
	public MyApplication app;
	private ProgressDialog dialog;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, so subclasses should set their layout only after
		// calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The singleton is fetched only when no value is set yet.
		if (null == app) {
			app = MyApplication.getInstance();
		}

		// One dialog per activity; showDialog and dismissDialog check isShowing, so repeated calls
		// do nothing.
		dialog = DialogUtils.getWaittingDialog(this, null);
		addActivity(this);
		setFontSize();
	}

	/**
	 * Skips a null list and an activity already present, so the list never holds one activity
	 * twice.
	 */
	private void addActivity(Activity baseActivity) {
		if (app.getActivitys() != null
				&& !app.getActivitys().contains(baseActivity)) {
			app.getActivitys().add(baseActivity);
		}
	}

	@Override
	public void initView() {
	}

	@Override
	public void initListener() {
	}

	@Override
	public void resultBack(Object... params) {
	}

	/**
	 * 显示Dialog
	 */
	public void showDialog() {
		if (null != dialog && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 隐藏Dialog
	 */
	public void dismissDialog() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public Context getContext() {
		return null;
	}

	/**
	 * 查找ById
	 * 
	 * @param id
	 *            R.id.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(int id) {
		View v = findViewById(id);
		return (T) v;
	}

	@Override
	protected void onDestroy() {
		// The dialog is closed before the window goes away so it does not outlive the activity.
		dismissDialog();
		super.onDestroy();
		removeActivity(this);
	}

	private void removeActivity(Activity baseActivity) {
		if (app.getActivitys() != null
				&& app.getActivitys().contains(baseActivity)) {
			app.getActivitys().remove(baseActivity);
		}
	}

	/**
	 * 无参数跳转Activity
	 * 
	 * @param clazz
	 */
	public void gotoActivity(Class clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}

	/**
	 * 无参数带Action跳转Activity
	 * 
	 * @param clazz
	 * @param action
	 */
	public void gotoActivity(Class clazz, String action) {
		Intent intent = new Intent(this, clazz);
		intent.setAction(action);
		startActivity(intent);
	}

	/**
	 * 有参数跳转Activity
	 * 
	 * @param clazz
	 * @param b
	 */
	public void gotoActivity(Class clazz, Bundle b) {
		Intent intent = new Intent(this, clazz);
		// The Bundle travels as a single extra under the key "data", so the target must read it by
		// that key.
		intent.putExtra("data", b);
		startActivity(intent);
	}

	/**
	 * 有参数带Action跳转Activity
	 * 
	 * @param clazz
	 */
	public void gotoActivity(Class clazz, Bundle b, String action) {
		Intent intent = new Intent(this, clazz);
		intent.setAction(action);
		intent.putExtra("data", b);
		startActivity(intent);
	}

	/**
	 * 显示提示
	 * 
	 * @param content
	 */
	public void showToast(String content) {
		// Null or empty text shows nothing; otherwise the reused Toast takes the new text, so a
		// new message replaces the current one instead of queueing behind it.
		if (content != null && content.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
			} else {
				toast.setText(content);
			}
			toast.show();
		}
	}

	// Umeng start

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// Umeng End

	private void setFontSize() {
		try {
			Resources res = getResources();
			Configuration config = new Configuration();
			// A fresh Configuration with fontScale 0.9 makes text 90% of its normal size; any
			// exception is only logged, so onCreate still finishes.
			config.fontScale = 0.9f;
			res.updateConfiguration(config, res.getDisplayMetrics());
		} catch (Exception e) {
			Log.i("AppDebug", "BaseActivity:" + e.toString());
		}
	}

}
