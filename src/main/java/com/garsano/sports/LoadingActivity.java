/*
 * Runs the splash screen: it sets the analytics app key, restores the current user from saved
 * settings, starts a location request when the network is up, and after three seconds opens either
 * the video guide or NavigationActivity. Location results arrive through mHandler, which stops the
 * location helper once one is received. The same handler runs the delayed routing, and onDestroy
 * clears both.
 */
package com.garsano.sports;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.umeng.analytics.AnalyticsConfig;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.BaiDuLocationUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LoadingActivity extends BaseActivity {
	
	private GlobalSetting setting;
	private BaiDuLocationUtils baiduUtils;
	private BDLocation location;
	
	// 百度定位的异步回调
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				// 999 is the code passed to the location helper in onCreate, so only its results
				// land here.
				case 999:
					location = (BDLocation) msg.obj;
					if (location != null) {
						if (baiduUtils!=null) {
							baiduUtils.stopBDLocation();
						}
					}
					break;
				default:
					break;
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AnalyticsConfig.setAppkey(Constants.getUmKey());
		initObject();
		baiduUtils = new BaiDuLocationUtils(this,mHandler,999);
//		获取用户配置文件中是否有用户登录,以设置当前用户
		boolean loginState = setting.getLoginState();
		// Setting null when no one is logged in clears any user left in MyApplication.
		if (loginState) {
			MyApplication.getInstance().setCurrentUser(setting.getLoginUserData());
		}else{
			MyApplication.getInstance().setCurrentUser(null);
		}
//		开始定位
		if (NetworkUtils.isNetworkAvailable(this)) {
			baiduUtils.getMyBDLocation();
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean fristLogin = setting.isFristLogin();
				boolean showGuidePage = setting.showGuidePage();
				// The guide is shown if either flag is set; for example, a returning user with
				// showGuidePage still true gets the video guide again.
				if (fristLogin || showGuidePage) {
					copyAnimationFileToSDcard();
					gotoActivity(AnimationGuideActivity.class);
				}else{
					gotoActivity(NavigationActivity.class);
				}
				finish();
			}
		}, 3000);
	}
	
	// 拷贝动画代码
	/**
	 * 将动画文件拷贝到SD卡中
	 */
	protected void copyAnimationFileToSDcard() {
		// run, not start: the guide opens right after this call and plays the file, so the copy
		// is whole first.
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream is=null;
				OutputStream out = null;
				try {
					is = getResources().openRawResource(R.raw.boot_animation);
					File file = new File(Constants.TEMP_FILE_PATH);// 建立目录
					if (!file.exists()){
						file.mkdirs();
					}
					File anima = new File(file, "boot_animation.mp4");
					// Any earlier copy is deleted so the file is written fresh each time the guide
					// is shown.
					if (anima.exists()){
						anima.delete();
					}
					out = new FileOutputStream(anima);
					byte[] buff = new byte[100 * 1024]; // 每次100K拷贝
					int leng=-1;
					// Reads up to 100 KB per pass and writes only the bytes read; any exception
					// ends the copy without notice.
					while ((leng=is.read(buff)) > 0) {
						out.write(buff, 0, leng);
						out.flush();
					}
					if (is!=null) {
						is.close();
					}
					if (out!=null) {
						out.close();
					}
				}catch(Exception e){
				}
			}
		}).run();
	}
	
	private void initObject(){
		setting = GlobalSetting.getInstance(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash cancels the delayed next screen and stops location updates.
		mHandler.removeCallbacksAndMessages(null);
		if (baiduUtils!=null) {
			baiduUtils.stopBDLocation();
		}
	}
	
	/**
	 * 拷贝数据库到手机SD卡中
	 */
	private void mCopyDB2SDcard(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file;
				FileInputStream fis;
				FileOutputStream fos;
				try {
					file = new File("/data/data/com.garsano.sports/databases/garsano.db");
					File filePath = new File(Constants.IMAGE_PATH);
					File file2 = new File(filePath, "mycopy.db");
					if (!filePath.exists()){
						filePath.mkdirs();
					}
					// Copies the database only when it exists and no copy is present yet, so an
					// existing mycopy.db is never overwritten; this runs on a separate thread and
					// swallows any error.
					if (file.exists() && !file2.exists()) {
						Log.i("Leo", "开始复制数据库");
						fis = new FileInputStream(file);
						fos = new FileOutputStream(file2);
						byte[] by = new byte[1024];
						int len = 0;
						while ((len = fis.read(by)) > 0) {
							fos.write(by, 0, len);
							fos.flush();
						}
						Log.i("Leo", "数据库复制完成");
						fis.close();
						fos.close();
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

}
