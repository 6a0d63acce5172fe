/*
 * Builds its views and listeners once in onCreate, then fills them from app.getCurrentUser() on
 * every resume. Nickname and signature are edited in an AlertDialog and the position is chosen
 * from a list. Age, gender, height and weight come back from NumberPickerActivity through
 * onActivityResult, which uses pickerType to tell which field the value is for. A new photo goes
 * through the pick and crop results of SelectLogoUtils, is saved to a file and uploaded by
 * MyAsyncTask, whose answer arrives in mHandler and is then sent as logoUrl. Every change ends in
 * modifyUser, which shows the progress dialog that resultBack dismisses.
 */
package com.garsano.sports.modules.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.api.AccountApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.UserEntity;
import com.garsano.sports.modules.account.AccountManager;
import com.garsano.sports.modules.account.MyAsyncTask;
import com.garsano.sports.modules.me.view.NumberPickerActivity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.NetworkUtils;
import com.garsano.sports.utils.SelectLogoUtils;

import java.io.File;

/**
 * 个人资料: shows the current user's photo, nickname, signature, age, gender, height, weight and
 * position, and changes one of them at a time through users/update (code 1004). On success
 * AccountManager.modifyUserDetails stores the returned user and starts this screen again, which
 * then shows the new values.
 */
public class PersonalDetailsActivity extends BaseActivity implements View.OnClickListener {

	/** Request code of NumberPickerActivity; 2 and 3 are taken by SelectLogoUtils. */
	private static final int REQUEST_NUMBER_PICKER = 4;

	private LinearLayout details_back_btn;
	private TextView personal_title_tv;
	private LinearLayout details_photo_ll;
	private ImageView details_photo_ico;
	private RelativeLayout details_nickname_rl, details_signature_rl, details_age_rl,
			details_gender_rl, details_height_rl, details_weight_rl, details_position_rl;
	private TextView datails_nickname_tv, datails_signature_tv, datails_age_tv, datails_gender_tv,
			datails_height_tv, details_weight_tv, details_position_tv;

	private AccountApi accountApi;
	private GlobalSetting setting;
	private SelectLogoUtils logoUtils;
	private ImageLoader imageLoader;
	private DisplayImageOptions opts;
	/** The NumberPickerActivity type asked last, to know which field its result is for. */
	private String pickerType = "";

	/**
	 * initObject, initView and initListener must run in this order: listeners are set on the views
	 * that initView finds, and setView in onResume needs the image loader and options from
	 * initObject.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_details_layout);
		initObject();
		initView();
		initListener();
	}

	private void initObject() {
		accountApi = new AccountApi();
		setting = GlobalSetting.getInstance(this);
		logoUtils = new SelectLogoUtils(this);
		imageLoader = ImageLoader.getInstance();
		opts = ImageUtils.getImgOptions(R.drawable.unknown_logo, 360);
	}

	@Override
	public void initView() {
		super.initView();
		details_back_btn = (LinearLayout) getViewById(R.id.details_back_btn);
		personal_title_tv = (TextView) getViewById(R.id.personal_title_tv);
		details_photo_ll = (LinearLayout) getViewById(R.id.details_photo_ll);
		details_photo_ico = (ImageView) getViewById(R.id.details_photo_ico);
		details_nickname_rl = (RelativeLayout) getViewById(R.id.details_nickname_rl);
		details_signature_rl = (RelativeLayout) getViewById(R.id.details_signature_rl);
		details_age_rl = (RelativeLayout) getViewById(R.id.details_age_rl);
		details_gender_rl = (RelativeLayout) getViewById(R.id.details_gender_rl);
		details_height_rl = (RelativeLayout) getViewById(R.id.details_height_rl);
		details_weight_rl = (RelativeLayout) getViewById(R.id.details_weight_rl);
		details_position_rl = (RelativeLayout) getViewById(R.id.details_position_rl);
		datails_nickname_tv = (TextView) getViewById(R.id.datails_nickname_tv);
		datails_signature_tv = (TextView) getViewById(R.id.datails_signature_tv);
		datails_age_tv = (TextView) getViewById(R.id.datails_age_tv);
		datails_gender_tv = (TextView) getViewById(R.id.datails_gender_tv);
		datails_height_tv = (TextView) getViewById(R.id.datails_height_tv);
		details_weight_tv = (TextView) getViewById(R.id.details_weight_tv);
		details_position_tv = (TextView) getViewById(R.id.details_position_tv);

		personal_title_tv.setText("个人资料");
	}

	@Override
	public void initListener() {
		super.initListener();
		details_back_btn.setOnClickListener(this);
		details_photo_ll.setOnClickListener(this);
		details_nickname_rl.setOnClickListener(this);
		details_signature_rl.setOnClickListener(this);
		details_age_rl.setOnClickListener(this);
		details_gender_rl.setOnClickListener(this);
		details_height_rl.setOnClickListener(this);
		details_weight_rl.setOnClickListener(this);
		details_position_rl.setOnClickListener(this);
	}

	/**
	 * Runs on every resume, so also when a successful change has started this screen again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setView();
	}

	/**
	 * With no current user the fields keep whatever they showed before. Gender is stored as a
	 * code: "0" shows 男, "1" shows 女, and anything else, null included, shows nothing.
	 */
	private void setView() {
		UserEntity user = app.getCurrentUser();
		if (user == null) {
			return;
		}
		imageLoader.displayImage(user.getLogoUrl(), details_photo_ico, opts);
		datails_nickname_tv.setText(user.getNickName());
		datails_signature_tv.setText(user.getSignature());
		datails_age_tv.setText(withUnit(user.getAge(), "年"));
		if ("0".equals(user.getGender())) {
			datails_gender_tv.setText("男");
		} else if ("1".equals(user.getGender())) {
			datails_gender_tv.setText("女");
		} else {
			datails_gender_tv.setText("");
		}
		datails_height_tv.setText(withUnit(user.getHeight(), "cm"));
		details_weight_tv.setText(withUnit(user.getWeight(), "kg"));
		details_position_tv.setText(user.getPlayPosition());
	}

	/**
	 * "" for a value not set yet.
	 */
	private String withUnit(String value, String unit) {
		// Null and empty are treated alike; otherwise the unit is appended with no space, e.g.
		// "175" and "cm" give "175cm".
		if (value == null || value.length() == 0) {
			return "";
		}
		return value + unit;
	}

	@Override
	public void onClick(View v) {
		// Back is handled before the user check, so the screen can be left even when there is no
		// current user.
		if (v.getId() == R.id.details_back_btn) {
			finish();
			return;
		}
		UserEntity user = app.getCurrentUser();
		if (user == null) {
			showToast("连接已失效,请重新登录.");
			return;
		}
		// Each row opens its own editor, and all of them end in modifyUser; the photo row gets
		// there by way of onActivityResult and mHandler.
		switch (v.getId()) {
		case R.id.details_photo_ll:
			logoUtils.pickPhoto();
			break;
		case R.id.details_nickname_rl:
			showEditDialog("昵称", "nickName", user.getNickName());
			break;
		case R.id.details_signature_rl:
			showEditDialog("个性签名", "signature", user.getSignature());
			break;
		// The picker parses its value as a number, so an empty field starts from a default.
		case R.id.details_age_rl:
			gotoNumberPicker(NumberPickerActivity.SET_AGE_TYPE, user.getAge(), "1990");
			break;
		case R.id.details_gender_rl:
			gotoNumberPicker(NumberPickerActivity.SET_GENDER_TYPE, user.getGender(), "0");
			break;
		case R.id.details_height_rl:
			gotoNumberPicker(NumberPickerActivity.SET_HEIGHT_TYPE, user.getHeight(), "170");
			break;
		case R.id.details_weight_rl:
			gotoNumberPicker(NumberPickerActivity.SET_WEIGHT_TYPE, user.getWeight(), "60");
			break;
		case R.id.details_position_rl:
			showPositionDialog();
			break;
		}
	}

	/**
	 * The type is kept in pickerType because the picker's result carries only the value, and
	 * onActivityResult needs the type to choose the field. A null or empty value sends the default
	 * instead, e.g. no height sends "170".
	 */
	private void gotoNumberPicker(String type, String value, String defaultValue) {
		pickerType = type;
		Intent intent = new Intent(this, NumberPickerActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("value", value == null || value.length() == 0 ? defaultValue : value);
		startActivityForResult(intent, REQUEST_NUMBER_PICKER);
	}

	/**
	 * The field starts with the current value and the cursor at its end. Text is trimmed, and only
	 * an empty nickname is refused, so a signature can be cleared by sending "".
	 */
	private void showEditDialog(String title, final String key, String value) {
		final EditText edit = new EditText(this);
		edit.setText(value);
		edit.setSelection(edit.getText().length());
		new AlertDialog.Builder(this).setTitle(title).setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = edit.getText().toString().trim();
						if ("nickName".equals(key) && text.length() == 0) {
							showToast("昵称不能为空");
							return;
						}
						modifyUser(key, text);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * The chosen string itself, not its index, is sent as playPosition, so the stored value is the
	 * text from R.array.play_position.
	 */
	private void showPositionDialog() {
		final String[] positions = getResources().getStringArray(R.array.play_position);
		new AlertDialog.Builder(this).setTitle("场上位置")
				.setItems(positions, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						modifyUser("playPosition", positions[which]);
					}
				}).show();
	}

	/**
	 * Sends the current user with one field changed. The current user itself changes only when
	 * the server has accepted it.
	 */
	private void modifyUser(String key, String value) {
		// Does nothing without a current user or without a network; only in the second case is the
		// user told.
		UserEntity user = app.getCurrentUser();
		if (user == null) {
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast("网络连接错误,请检查网络");
			return;
		}
		// The user goes through fastjson into a JSONObject so that one property can be replaced by
		// name. key must be the name fastjson writes for that UserEntity field, or put adds a new
		// property beside it. All other fields are sent as they are.
		JSONObject json = JSONObject.parseObject(JSON.toJSONString(user));
		json.put(key, value);
		// The progress dialog is dismissed in resultBack.
		showDialog();
		accountApi.modifyUserDetails(json.toString(), this, 1004);
	}

	@Override
	public void resultBack(Object... param) {
		// The progress dialog is closed for every result before the result is read. param[0] is
		// the request type and param[1] the reply text; a missing or wrongly typed parameter
		// throws, and the catch only logs it.
		super.resultBack(param);
		dismissDialog();
		try {
			int type = (Integer) param[0];
			String result = (String) param[1];
			switch (type) {
			case 1004:// 修改用户信息
				AccountManager.modifyUserDetails(result, setting, this);
				break;
			}
		} catch (Exception e) {
			Log.i("Leo", "PersonalDetailsActivity_error_1:" + e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers return no data.
		if (data == null) {
			return;
		}
		// Both codes must match before the result is read. If pickerType holds none of the four
		// types, nothing is sent.
		if (requestCode == REQUEST_NUMBER_PICKER && resultCode == NumberPickerActivity.RESULT_CODE) {
			String result = data.getStringExtra("result");
			if (NumberPickerActivity.SET_AGE_TYPE.equals(pickerType)) {
				modifyUser("age", result);
			} else if (NumberPickerActivity.SET_GENDER_TYPE.equals(pickerType)) {
				modifyUser("gender", result);
			} else if (NumberPickerActivity.SET_HEIGHT_TYPE.equals(pickerType)) {
				modifyUser("height", result);
			} else if (NumberPickerActivity.SET_WEIGHT_TYPE.equals(pickerType)) {
				modifyUser("weight", result);
			}
		} else if (requestCode == 2) {
			// The chosen picture goes on to be cropped.
			Uri uri = data.getData();
			logoUtils.crop(uri);
		} else if (requestCode == 3) {
			try {
				Bitmap bitmap = (Bitmap) data.getExtras().getParcelable("data");
				bitmap = ImageUtils.toRoundCorner(bitmap, 0);
				String path = logoUtils.saveBitmap(bitmap);
				File f = new File(path);
				if (f.exists()) {
					if (NetworkUtils.isNetworkAvailable(this)) {
						showDialog();
						// The upload answers through mHandler with message 1005.
						new MyAsyncTask(mHandler).execute(new String[] { path, Constants.ICON_TYPE });
					} else {
						showToast("网络连接错误,请检查网络");
					}
				}
			} catch (Exception e) {
				Log.i("Leo", "PersonalDetailsActivity_error_2:" + e.toString());
				dismissDialog();
				showToast("头像设置失败,请重新选择");
			}
		}
	}

	/** 处理头像上传结果: the uploaded picture's URL becomes the user's logo. **/
	private Handler mHandler = new Handler() {
		// Only message 1005 is handled. The dialog shown for the upload is closed first; a
		// non-empty URL then starts the update, which opens the dialog again until resultBack. A
		// null or empty URL only shows a toast.
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1005:// 头像上传完成
					dismissDialog();
					String url = AccountManager.parseUrl(msg.getData().getString("userimgjson"));
					if (url != null && url.length() > 0) {
						modifyUser("logoUrl", url);
					} else {
						showToast("头像上传失败,请稍候再试..");
					}
					break;
				}
			} catch (Exception e) {
				Log.i("Leo", "PersonalDetailsActivity_error_3:" + e.toString());
			}
		}
	};

}
