/*
 * Drives one screen used for phone registration, password reset and password recovery, chosen by
 * the "type" string in the "data" bundle of the launching intent. onCreate reads the bundle,
 * builds the API and setting objects, binds views, adapts labels to the type, then wires
 * listeners. onClick validates the input and calls AccountApi with a request code, and each reply
 * comes back through resultBack, which dispatches on that code to AccountManager helpers. For a
 * third-party login, a register reply starts a chain: bind the phone (1097), then update the user
 * details (1004). A Handler-driven countdown locks the send-code button for about a minute after
 * each code request.
 */
package com.garsano.sports.modules.account;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garsano.sports.MyApplication;
import com.garsano.sports.R;
import com.garsano.sports.api.AccountApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.UserEntity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout register_back, register_send_code_btn;
	private EditText register_phone_edit, register_pwd_edit, register_code_edit;
	private TextView register_send_code_tv, register_title_tv, register_phone_tv;
	private Button register_btn;
	private ImageView register_phone_clear, register_pwd_clear;
	private Bundle bundleExtra = null;
	// type用于区别是注册还是修改密码
	private String type = "";
	/**
	 * True while the resend countdown runs; set when a code is requested and cleared when the
	 * runnable reaches zero.
	 */
	private boolean getValidateCodeing = false;
	/**
	 * Seconds left on the resend countdown, shown in the button label and reset to 60 when it
	 * reaches zero.
	 */
	private int count = 60;
	/**
	 * Created with the activity on the UI thread, so the countdown runnable may update views
	 * directly.
	 */
	private Handler mHandler = new Handler();
	private AccountApi accountApi;
	private GlobalSetting setting;
	// true标记第三方登录的绑定手机号请求
	private boolean isThreePartyLogin = false;
	/**
	 * Parsed from the register reply in the third-party flow and reused by getParams_2 and by the
	 * 1004 profile update.
	 */
	private UserEntity user = null;
	private String phone = "";
	private String userJson = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity_layout);
		getIntentValue();
		// getIntentValue has already called finish() when the bundle is missing; returning here
		// keeps the rest of setup from reading a null bundle.
		if (bundleExtra == null) {
			return;
		}
		// Order matters: setView and initListener use the views that initView looks up, and
		// setView stores the type that onClick and myRequestValidateCode compare later.
		initObject();
		initView();
		setView();
		initListener();
	}

	private void setView() {
		type = bundleExtra.getString("type");
		if ("Register".equals(type)) {
			register_title_tv.setText("注册帐号");
			register_btn.setText("注册");
		} else if ("ResetPwd".equals(type)) {
			register_title_tv.setText("重置密码");
			register_btn.setText("重置密码");
			// In ResetPwd mode the phone comes from the signed-in user and is shown in a TextView,
			// so onClick and myRequestValidateCode read the number from there instead of the
			// hidden EditText.
			register_phone_edit.setVisibility(View.GONE);
			register_phone_tv.setVisibility(View.VISIBLE);
			if (MyApplication.getInstance().getCurrentUser() != null)
				register_phone_tv.setText(MyApplication.getInstance()
						.getCurrentUser().getPhone());
		} else if ("GetPwd".equals(type)) {
			register_title_tv.setText("重置密码");
			register_btn.setText("重置密码");
		}
		
		// A phone passed in the bundle is shown but locked, so the user cannot change which number
		// receives the code.
		isThreePartyLogin = bundleExtra.getBoolean("ThreePartyLogin", false);
		phone = bundleExtra.getString("Phone");
		if(phone != null && phone.length() > 0){
			register_phone_edit.setText(phone);
			register_phone_edit.setEnabled(false);
		}else{
			register_phone_edit.setEnabled(true);
		}
	}

	private void getIntentValue() {
		bundleExtra = getIntent().getBundleExtra("data");
		if (bundleExtra == null) {
			finish();
		}
	}

	private void initObject() {
		accountApi = new AccountApi();
		setting = GlobalSetting.getInstance(this);
	}

	@Override
	public void initView() {
		super.initView();
		register_back = (LinearLayout) getViewById(R.id.register_back);
		register_send_code_btn = (LinearLayout) getViewById(R.id.register_send_code_btn);
		register_phone_edit = (EditText) getViewById(R.id.register_phone_edit);
		register_pwd_edit = (EditText) getViewById(R.id.register_pwd_edit);
		register_code_edit = (EditText) getViewById(R.id.register_code_edit);
		register_phone_clear = (ImageView) getViewById(R.id.register_phone_clear);
		register_pwd_clear = (ImageView) getViewById(R.id.register_pwd_clear);
		register_send_code_tv = (TextView) getViewById(R.id.register_send_code_tv);
		register_btn = (Button) getViewById(R.id.register_btn);
		register_title_tv = (TextView) getViewById(R.id.register_title_tv);
		register_phone_tv = (TextView) getViewById(R.id.register_phone_tv);
	}

	@Override
	public void initListener() {
		super.initListener();
		register_back.setOnClickListener(this);
		register_send_code_btn.setOnClickListener(this);
		register_phone_clear.setOnClickListener(this);
		register_pwd_clear.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		register_phone_edit.addTextChangedListener(new MyWatcher(
				register_phone_clear));
		register_pwd_edit.addTextChangedListener(new MyWatcher(
				register_pwd_clear));
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try {
			dismissDialog();
			// param[0] is the request code that was passed to AccountApi and param[1] is the raw
			// reply string; any exception, including a bad cast, is caught and only logged.
			if (param != null && param.length > 0) {
				int type = (Integer) param[0];
				String result = (String) param[1];
				switch (type) {
				// 注册
				case 1001:
					// In the third-party flow the register reply is parsed as a bind list, and its
					// first user is bound to the third-party account before any login handling.
					if(isThreePartyLogin){
						userJson = result;
						user = (UserEntity) AccountManager.parseBindListData(result, this).get(0);
						myBindPhone();
					}else{
						Constants.loginType = Constants.kLoginTypePhone;
						AccountManager.registerResultBack(result, this, setting, isThreePartyLogin);
					}
					break;
				// 获取验证码
				case 1002:
					AccountManager.requestCodeResultBack(result, this);
					break;
				// 重置密码
				case 1003:
					AccountManager.resetPwdResultBack(result, setting, this);
					break;

				// 修改用户资料
				case 1004:
					AccountManager.loginResultBack(result,
							GlobalSetting.getInstance(this), this, getIntent());
					break;
				// 绑定手机号
				case 1097:
					// Only a successful bind leads to the profile update, whose reply then arrives
					// as 1004 and goes through the login handling.
					if(AccountManager.requestWhetherSuccess(result, this)){
						if(user != null){
							modefyUserDatails(user);
						}
					}else{
						showToast("登录失败.");
					}
					break;
				}
			}
		} catch (Exception e) {
			Log.i("Leo","UserRegisterActivity_error_1"+e.toString());
		}

	}

	private void modefyUserDatails(UserEntity u) {
		// When offline nothing is sent, so the third-party chain stops here without a message.
		if (NetworkUtils.isNetworkAvailable(this)) {
			// Overwrites the nickname and logo with the third-party values held in Constants, then
			// sends the whole entity serialized as JSON.
			u.setNickName(Constants.bindUserNickName);
			u.setLogoUrl(Constants.bindUserIcon);
			JSONObject json = JSONObject.parseObject(JSON
					.toJSONString(u));
			accountApi.modifyUserDetails(json
					.toString(), this,
					1004);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			if (!NetworkUtils.isNetworkAvailable(this)) {
				showToast("网络连接失败,请稍候再试..");
			} else {
				String userName = register_phone_edit.getText().toString()
						.trim();
				String pwd = register_pwd_edit.getText().toString().trim();
				String code = register_code_edit.getText().toString().trim();
				// For ResetPwd the number is read from the TextView, because the EditText is
				// hidden in that mode.
				if ("ResetPwd".equalsIgnoreCase(type)) {
					userName = register_phone_tv.getText().toString().trim();
				}
				boolean myCheckData = myCheckData(userName, pwd, code);
				if (myCheckData) {
					if ("Register".equalsIgnoreCase(type)) {
						Constants.userPwdTemp = pwd;
						accountApi.register(userName, pwd, code, this,
								1001);
					} else if ("ResetPwd".equalsIgnoreCase(type)) {
						myResetPwd(userName, pwd, code, "0");
					} else if ("GetPwd".equalsIgnoreCase(type)) {
						myResetPwd(userName, pwd, code, "0");
					}
				}
			}
			break;
		case R.id.register_phone_clear:
			register_phone_edit.setText("");
			break;
		case R.id.register_pwd_clear:
			register_pwd_edit.setText("");
			break;
		case R.id.register_send_code_btn:
			if (!NetworkUtils.isNetworkAvailable(this)) {
				showToast("网络连接失败,请稍候再试..");
			} else {
				myRequestValidateCode();
			}
			break;
		case R.id.register_back:
			finish();
			break;
		}
	}

	private void myResetPwd(final String accountNumber,
			final String password, final String captcha,  String type) {
		// 同时保存一下密码
		Constants.userPwdTemp = password;
		accountApi.resetPwd(accountNumber, password, captcha, type,
				this, 1003);
	}

	private void myRequestValidateCode() {
		String captchaType = "";
		String userName = register_phone_edit.getText().toString().trim();
		if ("ResetPwd".equalsIgnoreCase(type)) {
			userName = register_phone_tv.getText().toString().trim();
		}

		// The phone check runs before the button locks, so an invalid number neither sends a
		// request nor starts the countdown.
		if (!userName.matches(Constants.phoneRegExp)) {
			showToast("手机格式不正确..");
		} else {
			// Register leaves captchaType empty; both password modes ask for the REPASSWORD kind.
			if ("ResetPwd".equalsIgnoreCase(type)) {
				captchaType = "REPASSWORD";
			} else if ("GetPwd".equalsIgnoreCase(type)) {
				captchaType = "REPASSWORD";
			}

			if (!getValidateCodeing) {
				getValidateCodeing = true;
				register_send_code_btn.setEnabled(false);
			}
			accountApi.requestValidateCode(userName, captchaType, type,
					this, 1002);
			// The first tick comes after 500 ms and shows 60, and each later tick follows 1000 ms
			// apart, so the label counts 60 down to 1 and resets on the 61st tick, about 60.5
			// seconds after the request.
			mHandler.postDelayed(myRunnable, 500);
		}
	}

	private Runnable myRunnable = new Runnable() {
		public void run() {
			if (count > 0) {
				mHandler.postDelayed(this, 1000);
				register_send_code_tv.setText("重新获取(" + count + ")");
				count--;
			} else {
				// Reaching zero re-enables the button, restores the label and sets count back to
				// 60, so the next request starts a full countdown.
				mHandler.removeCallbacks(this);
				getValidateCodeing = false;
				register_send_code_btn.setEnabled(true);
				register_send_code_tv.setText("获取验证码");
				count = 60;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the runnable does not touch views after the activity is
		// destroyed.
		mHandler.removeCallbacks(myRunnable);
		super.onDestroy();
	}

	/**
	 * Checks run in order and only the first failure is shown: empty fields, phone pattern, a
	 * password under 6 characters, then a code shorter than 6 characters. A 6-character password
	 * passes, and a code is checked by length only, not for digits.
	 */
	private boolean myCheckData(String userName, String pwd, String code) {
		boolean result = true;
		if (userName == null || pwd == null || userName.length() <= 0
				|| pwd.length() <= 0) {
			showToast("用户名或密码不能为空..");
			result = false;
		} else if (!userName.matches(Constants.phoneRegExp)) {
			showToast("手机格式不正确..");
			result = false;
		} else if (pwd.length() < 6) {
			showToast("密码必须大于6位数..");
			result = false;
		} else if (code == null || code.length() <= 5) {
			showToast("请输入6位纯数字的验证码..");
			result = false;
		}
		return result;
	}

	private void myBindPhone() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			showDialog();
			accountApi.bindPhone(getParams_2(), this,
					1097);
		} else {
			showToast("网络连接失败,请稍候再试..");
		}
	}

	/**
	 * Returns an empty map when no user was parsed; otherwise it combines the parsed user's id
	 * with the third-party id, nickname, logo and login type held in Constants.
	 */
	private Map<String, String> getParams_2() {
		Map<String, String> result = new HashMap<String, String>();
		if (user != null) {
			result.put("bindId", Constants.bindId);
			result.put("userId", user.getUserId());
			result.put("nickName", Constants.bindUserNickName);
			result.put("logoUrl", Constants.bindUserIcon);
			result.put("type", Constants.loginType);
		}
		return result;
	}
}
