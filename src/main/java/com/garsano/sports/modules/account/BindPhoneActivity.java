/*
 * Links a third-party login to a phone number in two stages selected by operationTag. In the first
 * stage, register_btn checks the typed number against Constants.phoneRegExp and asks the server
 * (request 1095) whether the number belongs to a user. If it does, the reply is kept, the number
 * is locked and the code area is shown; if not, UserRegisterActivity opens. In the second stage,
 * the typed code is checked (1096), the account is bound with the platform data that LoginActivity
 * stored in Constants (1097), and the kept reply is used to log in. Every server reply returns
 * through resultBack, keyed by request number.
 */
package com.garsano.sports.modules.account;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.api.AccountApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.UserEntity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/****************************
 * 类说明---绑定手机号码界面
 ****************************/
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout bind_back_btn;		                   // 返回按钮
	private EditText register_phone_edit;
	private EditText register_code_edit;
	private LinearLayout ll_register_code;
	private View register_top_line;
	private LinearLayout register_send_code_btn;      // 获取验证码按钮
	private TextView register_send_code_tv;   // 获取验证码按钮的文字
	private Button register_btn;                  // 手机号码的注册按钮
	private View register_bottom_line;
	/**
	 * Decides what register_btn does; it stays -1 until initObject sets CHECK_PHONE_BIND, and it
	 * changes when a user is found or the back key leaves the code step.
	 */
	private int operationTag = -1;          
	/**
	 * Seconds left on the resend countdown; myRunnable lowers it once per tick and puts it back to
	 * 60 when it reaches 0.
	 */
	private int count = 60;                   //获取验证码的时间
	/**
	 * Set when the user leaves with the back button or back key, so that onDestroy calls
	 * AccountManager.removeRegist.
	 */
	private boolean isCancelLogin = false;
	private Handler mHandler = new Handler();
	private AccountApi accountApi;            //定义接口对象
	private UserEntity user = null;
	/**
	 * Raw reply of the 1095 phone check, replayed to AccountManager.loginResultBack once the bind
	 * succeeds.
	 */
	private String userJson = "";
	private static final int CHECK_PHONE_BIND = 1; //验证是否是已注册用户
	private static final int START_BIND_PHONE = 2; //开始绑定手机号码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_activity_layout);
		initObject();                         //初始化方法对象
		initView();	                          //初始化view控件
		initListener();						  //初始化事件监听
	}
	
	/**
	 * 方法说明：初始化方法对象
	 */
	private void initObject(){
		operationTag = CHECK_PHONE_BIND;
		accountApi = new AccountApi();
	}
	
	@Override
	public void initView() {
		super.initView();
		bind_back_btn = (LinearLayout) getViewById(R.id.bind_back_btn);
		register_phone_edit = (EditText) getViewById(R.id.register_phone_edit);
		register_code_edit = (EditText) getViewById(R.id.register_code_edit);
		ll_register_code = (LinearLayout) getViewById(R.id.ll_register_code);
		register_top_line = getViewById(R.id.register_top_line);
		register_send_code_btn = (LinearLayout) getViewById(R.id.register_send_code_btn);
		register_send_code_tv = (TextView) getViewById(R.id.register_send_code_tv);
		register_btn = (Button) getViewById(R.id.register_btn);
		register_bottom_line = getViewById(R.id.register_bottom_line);
	}
	
	@Override
	public void initListener() {
		super.initListener();		
		bind_back_btn.setOnClickListener(this);
		register_send_code_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		// Stops a countdown still in progress so that it no longer updates the views after the
		// activity is gone.
		mHandler.removeCallbacks(myRunnable);
		super.onDestroy();	
		if(isCancelLogin){
			AccountManager.removeRegist(this);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();	
	};
	
	@Override
	protected void onPause() {
		super.onPause();	
	};
	
	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try {
			dismissDialog();
			// param[0] is the request number handed to AccountApi and param[1] is the reply text;
			// a bad cast or any other failure below is caught and only logged.
			int type = (Integer) param[0];
			String result = (String) param[1];
			switch (type) {
			case 1002:			
				// The countdown starts 500 ms after the code request is accepted; on failure the
				// button is enabled again so the user can retry.
				if (AccountManager.requestCodeResultBack(result, this)) {
					mHandler.postDelayed(myRunnable, 500);
				}else {
					register_send_code_btn.setEnabled(true);
				}
				break;	
			case 1095:
				userJson = result;
				// A non-null user means the number already has an account, so the flow moves to
				// the code step instead of registration.
				user = AccountManager.phoneIsExists(result, this);
				if(user != null){
					operationTag = START_BIND_PHONE;
					register_phone_edit.setText(register_phone_edit.getText().toString().trim());
					register_phone_edit.setEnabled(false);
					setViewState(View.VISIBLE);
				}else{
					// For a number with no account, the register screen opens flagged as a
					// third-party login and carries the number.
					Bundle b = new Bundle();
					b.putString("type", "Register");
					b.putBoolean("ThreePartyLogin", true);
					b.putString("Phone", register_phone_edit.getText().toString().trim());
					gotoActivity(UserRegisterActivity.class, b);
				}
				break;
			case 1096:
				boolean flag = AccountManager.requestWhetherSuccess(result, this);
				// The bind is sent only after the server accepts the code.
				if(flag){
					myBindPhone();
				}else{
					showToast("验证码有误!");
				}
				break;	
			case 1097:		
				boolean bl = AccountManager.requestWhetherSuccess(result, this);
				if(bl){
					// Logging in needs the stored 1095 reply; if it is empty, nothing follows a
					// successful bind.
					if(userJson != null && userJson.length()>0){
						AccountManager.loginResultBack(userJson, GlobalSetting.getInstance(this), this,getIntent());
					}
				}else{
					showToast("登录失败.");
				}				
				break;	
			default:
				break;
			}
		} catch (Exception e) {
			Log.i("SportsLog", this.getClass().getSimpleName() + "_error_1:" + e.toString());
		}
	}
	private void myBindPhone(){
		if(NetworkUtils.isNetworkAvailable(this)){
			showDialog(); 
			accountApi.bindPhone(getParams_2(), this, 1097);
		}else{
			showToast("网络连接失败,请稍候再试..");
		}
	}
	/**
	 * Builds the bind request; with no user it returns an empty map. bindId, nickname and icon
	 * come from LoginActivity.onComplete, and loginType from the third-party button that was
	 * tapped there.
	 */
	private Map<String, String> getParams_2() {
		Map<String, String> values = new HashMap<String, String>();
		if (user!=null){
			values.put("bindId", Constants.bindId);
			values.put("userId", user.getUserId());
			values.put("nickName", Constants.bindUserNickName);
			values.put("logoUrl", Constants.bindUserIcon);
			values.put("type", Constants.loginType);
		}
		return values;
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			// The same button first checks the number and then, once the code area is open,
			// submits the code.
			if(operationTag == CHECK_PHONE_BIND){
				String phone = register_phone_edit.getText().toString().trim();
				if (phone.matches(Constants.phoneRegExp)) {
					startCheckPhone(phone);
				}else{
					showToast("手机格式不正确..");
				}
			}else if(operationTag == START_BIND_PHONE){  
				myCheckBindCaptcha();
			}
			break;
		case R.id.bind_back_btn:
			isCancelLogin = true;
			finish();
			break;
		case R.id.register_send_code_btn:    //获取验证码
			myRequestValidateCode();
			break;		
		default:
			break;
		}
	}
	
	/**
	 * 方法说明：     验证验证码
	 */
	private void myCheckBindCaptcha(){
		String phone = register_phone_edit.getText().toString().trim();
		String code = register_code_edit.getText().toString().trim();
		if(NetworkUtils.isNetworkAvailable(this)){
			showDialog(); 
			accountApi.checkBindCaptcha(phone,code,this, 1096);
		}else{
			showToast("网络连接失败,请稍候再试..");
		}
	}
	
	/**
	 * 方法说明：请求验证码
	 */
	private void myRequestValidateCode(){
		if(NetworkUtils.isNetworkAvailable(this)){
			showDialog();  
			String phoneNum = register_phone_edit.getText().toString().trim(); //用户输入的手机号
			// The button is disabled before sending; it is enabled again either by a failed 1002
			// reply or when the countdown ends.
			register_send_code_btn.setEnabled(false);
			accountApi.requestValidateCode(phoneNum,"ACCOUNTBIND",this, 1002);
		}else{
			showToast("网络连接失败,请稍候再试..");
		}
	}
	
	/**
	 * 方法说明：检测当前用户的手机号码是否注册
	 * @param phone
	 */
	private void startCheckPhone(String phone){
		if (NetworkUtils.isNetworkAvailable(this)) {
			 showDialog(); 
			 accountApi.checkPhone(phone,this, 1095);   //检测手机号码是否注册
		}else {
			showToast("网络连接错误,请检查网络..");
		}
	}
	
	/**
	 * 方法说明：获取验证码的时间控制 
	 */
	private Runnable myRunnable = new Runnable(){
		@Override
		public void run() {
			// Trace: the first run shows "重新获取(60)" and lowers count to 59; each later run, one
			// second apart, shows one less, down to "(1)". The run after that finds count 0,
			// enables the button, restores the label and resets count to 60.
			if (count > 0) {
				mHandler.postDelayed(this, 1000);
				register_send_code_tv.setText("重新获取(" + count + ")");
				count--;
			} else {
				mHandler.removeCallbacks(this);
				register_send_code_btn.setEnabled(true);
				register_send_code_tv.setText("获取验证码");
				count = 60;
			}
		}		
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// While the code area is open, back returns to the phone step: the number becomes
			// editable again and the code area is hidden, and the superclass handling is skipped.
			if(ll_register_code.getVisibility() == View.VISIBLE){
				operationTag = CHECK_PHONE_BIND;
				register_phone_edit.setEnabled(true);
				setViewState(View.INVISIBLE);
				return false;
			}
			isCancelLogin = true;
		}
		return super.onKeyDown(keyCode, event);
	};
	
	/**
	 * 方法说明：设置验证码输入区域及分割线的可见性
	 * @param visble 
	 */
	private void setViewState(int visble){
		// INVISIBLE keeps the space of the code row and lines in the layout, so the screen does
		// not shift when the row is hidden.
		ll_register_code.setVisibility(visble);
		register_top_line.setVisibility(visble);
		register_bottom_line.setVisibility(visble);
	}
}
