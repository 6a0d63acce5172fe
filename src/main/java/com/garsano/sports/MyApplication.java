/*
 * Keeps app-wide state: a static self reference, the screen size as short and long side, the
 * logged-in user, the list of open activities and a database built on first use. onCreate sets the
 * reference first, then measures the screen and sets up the image loader and map SDK. getInstance
 * returns null until onCreate has run. onTerminate finishes each listed activity that is not
 * already finishing.
 */
package com.garsano.sports;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;
import com.garsano.sports.database.GarsaNoSportsDatabase;
import com.garsano.sports.entity.UserEntity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用Application
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	/**
	 * 屏幕宽度(竖屏时,短边) px
	 */
	public int width;
	/**
	 * 屏幕高度(竖屏时,长边) px
	 */
	public int height;
	// 当前登录用户,未登录为null
	private UserEntity currentUser;
	// 已创建的Activity,BaseActivity/BaseFragmentActivity在onCreate加入,onDestroy移除
	private List<Activity> activitys = new ArrayList<Activity>();
	private GarsaNoSportsDatabase garsaNoDataBase;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initScreenSize();
		initImageLoader();
		// 百度地图SDK须在加载MapView之前初始化
		SDKInitializer.initialize(this);
	}

	/**
	 * 计算屏幕宽高,宽取短边,高取长边
	 */
	private void initScreenSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Example: a 1080x1920 display started in landscape reports 1920x1080, and min and max
		// still give width 1080 and height 1920.
		width = Math.min(dm.widthPixels, dm.heightPixels);
		height = Math.max(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoader() {
		// Image loads run two steps below normal thread priority and keep one size per image in
		// memory. Disk files are named by MD5, the disk cache is capped at 50*1024*1024 = 52428800
		// bytes, and the newest requests start first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public UserEntity getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(UserEntity currentUser) {
		this.currentUser = currentUser;
	}

	/**
	 * Returns the list itself, not a copy, so callers add and remove entries directly.
	 */
	public List<Activity> getActivitys() {
		return activitys;
	}

	/**
	 * 共用的数据库
	 */
	public GarsaNoSportsDatabase getGarsaNoDataBase() {
		// Built on the first request and reused afterwards; onCreate does not create it.
		if (garsaNoDataBase == null) {
			garsaNoDataBase = new GarsaNoSportsDatabase(this);
		}
		return garsaNoDataBase;
	}

	/**
	 * 退出应用:关闭所有Activity
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		// 拷贝一份再遍历,Activity销毁时会从列表中移除自己
		for (Activity activity : new ArrayList<Activity>(activitys)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
