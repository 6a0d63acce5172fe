/*
 * Shows the about screen: the installed version, a link to the user agreement page, and an update
 * row. The row's red dot and label appear only when the version saved in GlobalSetting is newer
 * than the installed one. onCreate must load that saved entity before setView compares versions.
 * setView sets the dot's visibility, and onClick later reads it to choose between starting the
 * install or download and showing an up-to-date toast.
 */
package com.garsano.sports;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.UpdateEntity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.publics.PublicWebViewActivity;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.VersionUtils;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{

	//	联网获取到的数据实体类
	private UpdateEntity updateEntity;
	
	//	更新的小红点和箭头
	private ImageView about_update_img;
	private TextView about_update_tv;
	private RelativeLayout rl_about_update;
	//	返回上页
	private LinearLayout about_back_btn;
	//	版本号
	private TextView about_version_tv;
	//	用户使用协议
	private RelativeLayout rl_about_user_protocol;
	
	private GlobalSetting setting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity_layout);
		// Order matters: initObject loads updateEntity and initView binds the views before setView
		// reads both, and listeners are attached last, once their views exist.
		initObject();
		initView();
		setView();
		initListener();
	}
	
	private void setView(){
		// With no saved entity, the dot and label keep the visibility set in the layout, and
		// onClick then falls back to the up-to-date toast.
		if (updateEntity!=null) {
			if (haveNewVersion(updateEntity.getVersion(), VersionUtils.getAppVersion(this))) {
				about_update_tv.setVisibility(View.VISIBLE);
				about_update_img.setVisibility(View.VISIBLE);
			}else{
				about_update_tv.setVisibility(View.INVISIBLE);
				about_update_img.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * 获取本地最新版本信息
	 */
	private void initObject(){
		setting = GlobalSetting.getInstance(this);
		updateEntity = setting.getVersionUpdateData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void initView() {
		super.initView();
		rl_about_user_protocol = (RelativeLayout) getViewById(R.id.rl_about_user_protocol);
		about_back_btn = (LinearLayout) getViewById(R.id.about_back_btn);
		about_version_tv = (TextView) getViewById(R.id.about_version_tv);
		rl_about_update = (RelativeLayout) getViewById(R.id.rl_about_update);
		about_update_tv = (TextView) getViewById(R.id.about_update_tv);
		about_update_img = (ImageView) getViewById(R.id.about_update_img);
		String appVersion = VersionUtils.getAppVersion(this);
		// Shown with a V prefix, so a version of 1.2.3 displays as V1.2.3.
		about_version_tv.setText("V"+appVersion);
	}
	
	
	@Override
	public void initListener() {
		super.initListener();
		rl_about_user_protocol.setOnClickListener(this);
		rl_about_update.setOnClickListener(this);
		about_back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_back_btn:
			finish();
			break;
		case R.id.rl_about_user_protocol:
			Bundle b = new Bundle();
			b.putString(PublicWebViewActivity.TITLE_KEY, "用户协议");
			b.putString(PublicWebViewActivity.URL_KEY, Constants.USE_PROTOCOL_URL);
			gotoActivity(PublicWebViewActivity.class, b);
			break;
		case R.id.rl_about_update:
			// The update row acts on the dot's visibility rather than comparing versions again, so
			// it follows whatever setView last decided.
			if (updateEntity!=null) {
				//	红点显示时说明有最新版本
				if (about_update_img.getVisibility() == View.VISIBLE) {
					VersionUtils.installOrDownLoadNewVersionFile(this, updateEntity);
				}else{
					showToast("当前为最新版本");
				}
			}else{
				showToast("当前为最新版本");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 检查是否有最新版本
	 * @param newVersion 服务器带来的最新版本号
	 * @param appVersion 本地APP的版本号
	 * @return true 为有新版本 false 没有更新
	 */
	private boolean haveNewVersion(String newVersion,String appVersion){
		// Worked example: 1.2.10 against 1.2.9 splits into [1,2,10] and [1,2,9]; the first two
		// parts match and 10 > 9 gives true. Equal strings, ignoring case, return false at once. A
		// newer string with fewer parts than the installed one returns false without comparing. A
		// null string or a non-numeric part throws and is caught as false.
		boolean flag = false;
		try {
			if (newVersion.equalsIgnoreCase(appVersion)) {
				return false;
			}
			String[] newVersionSplit = newVersion.split("\\.");
			String[] appVersionSplit = appVersion.split("\\.");
			if (newVersionSplit.length >= 1 && appVersionSplit.length >= 1) {
				if (newVersionSplit.length >= appVersionSplit.length) {
					// Compared segment by segment; a segment that appVersion lacks counts as 0.
					for (int i = 0,count = newVersionSplit.length; i <count; i++) {
						int newPart = Integer.parseInt(newVersionSplit[i]);
						int appPart = i < appVersionSplit.length ? Integer.parseInt(appVersionSplit[i]) : 0;
						if (newPart != appPart) {
							// The first differing part decides. If every part matches, as with
							// 1.2.0 against 1.2, flag stays false.
							flag = newPart > appPart;
							break;
						}
					}
				}else{
					flag = false;
				}
			}else{
				flag = false;
			}
		} catch (Exception e) {
			flag = false;
			Log.i("leo", "AboutActivity_error_1 = "+e.toString());
		}
		return flag;
	}

}
