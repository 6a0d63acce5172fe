/*
 * Lets the user set an avatar and a nickname, then opens the home screen. Tapping the logo starts
 * a photo pick. The picked image is cropped, rounded, saved to a file and uploaded by MyAsyncTask,
 * whose result comes back through mHandler and sets the current user's logo URL. The Complete
 * button needs both that URL and a nickname; it sends the whole user as JSON with request type
 * 1004, and resultBack then stores the user and goes home. Ignore clears the logo URL and goes
 * home without sending anything.
 */
package com.garsano.sports.modules.me.newpage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.NavigationActivity;
import com.garsano.sports.R;
import com.garsano.sports.api.AccountApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.modules.account.AccountManager;
import com.garsano.sports.modules.account.MyAsyncTask;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.NetworkUtils;
import com.garsano.sports.utils.SelectLogoUtils;

import java.io.File;

/**
 * 设置头像和昵称
 */
public class UserSetNameActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout user_setting_complete;

	private ImageView user_setting_logo;

	private EditText user_setting_nick;

	private SelectLogoUtils logoUtils;

	/**
	 * Holds the latest cropped image after it has been rounded.
	 */
	private Bitmap bitmap;

	private AccountApi accountApi;

	private ImageLoader imageLoader;
	/**
	 * Built with unknown_logo as the default image; used for both local and remote avatar display.
	 */
	private DisplayImageOptions opts;

	/**
	 * Handed to AccountManager.modifyUser when the update response arrives.
	 */
	private GlobalSetting setting;

	private TextView user_setting_ignore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_set_nickname_layout);
		// Must run first, because the click handlers wired afterwards use logoUtils, accountApi
		// and the image loader.
		initObject();
		initView();
		initListener();
	}

	private void initObject() {
		logoUtils = new SelectLogoUtils(this);
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.unknown_logo;
		opts = ImageUtils.getImgOptions(defultPath, 360);
		accountApi = new AccountApi();
		setting = GlobalSetting.getInstance(this);

	}

	@Override
	public void initView() {
		super.initView();
		user_setting_complete = (LinearLayout) getViewById(R.id.user_setting_complete);
		user_setting_logo = (ImageView) getViewById(R.id.user_setting_logo);
		user_setting_nick = (EditText) getViewById(R.id.user_setting_nick);
		user_setting_ignore = (TextView) getViewById(R.id.user_setting_ignore);
	}

	@Override
	public void initListener() {
		super.initListener();
		user_setting_complete.setOnClickListener(this);
		user_setting_logo.setOnClickListener(this);
		user_setting_ignore.setOnClickListener(this);
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		// Expects param[0] to be the request type as an Integer and param[1] to be the response
		// string. These casts sit outside the try, so any other shape throws here.
		int type = (Integer) param[0];
		String result = (String) param[1];
		try {
			dismissDialog();
			switch (type) {
			case 1004:// 修改用户信息
				// If storing the response fails, the catch shows a toast and the user stays on
				// this page instead of going home.
				AccountManager.modifyUser(this, result, setting);
				gotoHomePage();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			Log.i("Leo", "UserSetNameActivity_error_1:" + e.toString());
			this.showToast("修改失败,请稍候再试..");
		}

	}

	/**
	 * 处理选图和裁剪结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or crop returns null data and is ignored.
		if (data != null) {
			if (requestCode == 2) {
				Uri uri = data.getData();
				// Result code 2 carries the picked image URI, which is handed on for cropping.
				logoUtils.crop(uri);
			} else if (requestCode == 3) {
				try {
					bitmap = (Bitmap) data.getExtras().getParcelable("data");
					// A radius of 0 gives square corners.
					bitmap = ImageUtils.toRoundCorner(bitmap, 0);
					String path = logoUtils.saveBitmap(bitmap);
					File f = new File(path);
					if (f.exists()) {
						if (NetworkUtils.isNetworkAvailable(UserSetNameActivity.this)) {
							this.showDialog();
							// The saved path and icon type go to the upload task; its answer
							// arrives in mHandler as message 1005.
							new MyAsyncTask(mHandler).execute(new String[] { path, Constants.ICON_TYPE });
						} else {
							// When offline, the local file is only previewed. The user's logo URL
							// is not set, so Complete still refuses unless an earlier URL exists.
							imageLoader.displayImage("file://" + f.getAbsolutePath(), user_setting_logo, opts);
							this.showToast("网络连接错误,请检查网络");
						}

					}

				} catch (Exception e) {
					Log.i("Leo", "UserSetNameActivity_error_3" + e.toString());
					this.dismissDialog();
					this.showToast("头像设置失败,请重新选择");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_setting_complete:// 完成设置
			if (this.app.getCurrentUser() != null) {
				String nickString = user_setting_nick.getText().toString().trim();
				String logoString = "";
				if (!"".equals(this.app.getCurrentUser().getLogoUrl())) {
					logoString = this.app.getCurrentUser().getLogoUrl();
				}

				// Both values must be non-empty. For example, a nickname of spaces trims to "" and
				// is rejected.
				if (!"".equals(logoString) && !"".equals(nickString)) {
					this.showDialog();
					// 更新数据
					app.getCurrentUser().setNickName(nickString);
					// Serializes the whole current user with fastjson to form the update body.
					JSONObject json = JSONObject.parseObject(JSON.toJSONString(app.getCurrentUser()));
					accountApi.modifyUserDetails(json.toString(), UserSetNameActivity.this, 1004);
				} else {
					this.showToast("必须设置头像和昵称");
				}
			} else {
				this.showToast("连接已失效,请重新登录.");
			}

			break;
		case R.id.user_setting_logo:// 选择头像
			logoUtils.pickPhoto();
			break;
		case R.id.user_setting_ignore:// 暂不设置
			if (this.app.getCurrentUser() != null) {
				// Drops any uploaded avatar URL before leaving.
				this.app.getCurrentUser().setLogoUrl("");// 清空头像设置
			}
			gotoHomePage();
			break;
		}
	}

	/**
	 * 进入首页
	 * 
	 */
	private void gotoHomePage() {
		Intent intent = new Intent(UserSetNameActivity.this, NavigationActivity.class);
		// Passes type 6 to NavigationActivity.
		intent.putExtra("type", 6);
		startActivity(intent);

	}

	/** 处理头像上传结果 **/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				if (msg != null) {
					switch (msg.what) {
					case 1005:// 头像上传完成

						UserSetNameActivity.this.dismissDialog();
						Bundle bd = msg.getData();
						String userimgjson = bd.getString("userimgjson");
						String url = AccountManager.parseUrl(userimgjson);
						// The returned URL is applied only if the network is up when the message
						// arrives; otherwise it is discarded.
						if (NetworkUtils.isNetworkAvailable(UserSetNameActivity.this)) {
							if (url != null && url.length() > 0) {
								if (UserSetNameActivity.this.app.getCurrentUser() != null) {
									UserSetNameActivity.this.app.getCurrentUser().setLogoUrl(url);
									imageLoader.displayImage(url, user_setting_logo, opts);

								}
							}
						} else {
							UserSetNameActivity.this.showToast("网络连接失败,请稍候再试..");
						}

						break;

					}
				}
			} catch (Exception e) {
				Log.i("Leo", "UserSetNameActivity_error_2" + e.toString());
			}

		};
	};

}
