/*
 * First step of creating a team: the user types a name and picks a logo, and both go on to
 * CreateTeamCompleteActivity. Tapping the logo calls pickPhoto. The gallery result (request 2) is
 * cropped, and the crop result (request 3) is rounded, saved to a file and uploaded with
 * MyAsyncTask. The upload reports back through mHandler with message 1005, which parses the
 * returned URL into logoUrl and shows a resized preview. checkData refuses to continue until the
 * name is non-blank and logoUrl is set. The wait dialog is shown during the upload and dismissed
 * by mHandler or resultBack.
 */
package com.garsano.sports.modules.discovery.team;

import android.app.ProgressDialog;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.modules.account.AccountManager;
import com.garsano.sports.modules.account.MyAsyncTask;
import com.garsano.sports.modules.account.MyWatcher;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.NetworkUtils;
import com.garsano.sports.utils.SelectLogoUtils;

import java.io.File;
import java.io.IOException;

/**
 * CreateTeamActivity.java
 * 
 * 
 *         创建战队1
 */
public class CreateTeamActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout create_team_back;
	private LinearLayout create_team_next_btn;// 下一步
	private ImageView create_team_add_logo;// 添加LOGO图片
	private ImageView create_team_clear;// 清除按钮
	private EditText create_team_edit;// 战队名称
	private SelectLogoUtils logoUtils;
	private ProgressDialog dialog;
	private Bitmap bitmap;
	/**
	 * Stays empty until an upload succeeds, so the offline preview path still leaves the next
	 * button blocked.
	 */
	private String logoUrl = "";// 战队LOGO
	private ImageLoader imageLoader;
	private DisplayImageOptions opts;
	private int w;// 战队logo展示的大小
	private int h;// 战队logo展示的大小

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_team_layout);
		initObject();
		initView();
		initListener();
	}

	/**
	 * 初始化对象
	 */
	private void initObject() {
		logoUtils = new SelectLogoUtils(this);
		dialog = DialogUtils.getWaittingDialog(this, null);
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.order_site_default_picture;
		opts = ImageUtils.getImgOptions(defultPath, 0);
	}

	@Override
	public void initView() {
		super.initView();
		create_team_back = (LinearLayout) getViewById(R.id.create_team_back);
		create_team_next_btn = (LinearLayout) getViewById(R.id.create_team_next_btn);
		create_team_add_logo = (ImageView) getViewById(R.id.create_team_add_logo);
		create_team_edit = (EditText) getViewById(R.id.create_team_edit);
		create_team_clear = (ImageView) getViewById(R.id.create_team_clear);
		// Twice the logo dimension in pixels, used as the resize suffix of the logo URL; a 60 px
		// dimension gives "@120w_120h.png".
		w = (int) (getResources().getDimension(R.dimen.create_team_logo_h) * 2);
		h = (int) (getResources().getDimension(R.dimen.create_team_logo_h) * 2);
	}

	@Override
	public void initListener() {
		super.initListener();
		create_team_back.setOnClickListener(this);
		create_team_next_btn.setOnClickListener(this);
		create_team_add_logo.setOnClickListener(this);
		create_team_clear.setOnClickListener(this);
		create_team_edit.addTextChangedListener(new MyWatcher(create_team_clear));
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		// Does nothing but close the wait dialog if it is up.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_team_back:// 返回按钮
			finish();
			break;
		case R.id.create_team_next_btn:// 创建战队按钮
			checkData();
			break;
		case R.id.create_team_add_logo:// 添加战队logo的地方
			logoUtils.pickPhoto();
			break;
		case R.id.create_team_clear:
			create_team_edit.setText("");
			break;
		}
	}

	/**
	 * 创建战队数据校验
	 */
	private void checkData() {
		String teamName = create_team_edit.getText().toString().trim();
		// Trimming means a name of only spaces is also refused.
		if (teamName == null || teamName.length() <= 0) {
			showToast("球队名不能为空");
			return;
		}

		if ("".equalsIgnoreCase(logoUrl)) {
			showToast("请为您的球队选择一张图片");
			return;
		} else {
			Bundle b = new Bundle();
			b.putString("teamName", teamName);
			b.putString("logoUrl", logoUrl);
			gotoActivity(CreateTeamCompleteActivity.class, b);
		}

	}

	/**
	 * 返回上传战队logo图片处理结果
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				try {
					switch (msg.what) {
					// Sent by MyAsyncTask after the upload, with the server's JSON under
					// "userimgjson".
					case 1005:// 异步上传成功
						// 隐藏Dialog
						if (dialog != null) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						Bundle b = msg.getData();
						String jsonData = b.getString("userimgjson");
						logoUrl = AccountManager.parseUrl(jsonData);
						if (NetworkUtils.isNetworkAvailable(CreateTeamActivity.this)) {
							if (logoUrl != null && logoUrl.length() > 0) {
								// Asks for a scaled copy by adding the size suffix to the uploaded
								// URL.
								imageLoader.displayImage(logoUrl + "@" + w
										+ "w_" + h + "h.png",
										create_team_add_logo, opts);
							}
						} else {
							showToast("网络连接失败,请稍候再试..");
						}
						break;
					}
				} catch (Exception e) {
					// A parse or display failure is only logged, leaving logoUrl with whatever was
					// assigned before the error.
					Log.i("Leo", "CreateTeamActivity_error_1" + e.toString());
				}
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Request 2 is the gallery pick, whose image goes to crop. The crop comes back as
			// request 3 with the bitmap under the "data" extra.
			if (requestCode == 2) {// 相册选图返回
				Uri uri = data.getData();
				logoUtils.crop(uri);
			} else if (requestCode == 3) {// 裁剪图片返回结果
				try {
					bitmap = data.getExtras().getParcelable("data");
					// Passes 0 as the second argument to toRoundCorner.
					bitmap = ImageUtils.toRoundCorner(bitmap, 0);
					try {
						// 保存后上传服务器
						String savePath = logoUtils.saveBitmap(bitmap);
						File f = new File(savePath);
						// If the saved file is missing, nothing is uploaded and no message is
						// shown.
						if (f.exists()) {
							if (NetworkUtils
									.isNetworkAvailable(CreateTeamActivity.this)) {
								// 显示Dialog
								if (dialog != null) {
									if (!dialog.isShowing()) {
										dialog.show();
									}
								}
								MyAsyncTask myAsyncTask = new MyAsyncTask(
										mHandler);
								// Uploads the saved file with the icon type; the result comes back
								// on mHandler, which runs on the main thread.
								myAsyncTask.execute(savePath, Constants.ICON_TYPE);
							} else {
								// Offline, the saved file is shown as a preview only, and logoUrl
								// is not set.
								imageLoader.displayImage("file://"+f.getAbsolutePath(), create_team_add_logo, opts);
								showToast("网络连接错误,请检查网络");
							}
						}
					} catch (IOException e1) {
						e1.printStackTrace();
						showToast("图片保存失败,请重试");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					showToast("图片处理失败,请重试");
				}
			}
		}
	}

}
