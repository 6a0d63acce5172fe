/*
 * Login screen that offers phone and password login, plus QQ, Wechat and Sina Weibo authorization
 * through ShareSDK. Phone login checks the user name against a mobile-number pattern, records the
 * login type and password in Constants, and sends request 1000, whose reply goes to
 * AccountManager.loginResultBack together with the launching intent. The third-party buttons call
 * AccountManager.partyLogin with this activity as the PlatformActionListener. onComplete copies
 * the platform's user id, icon and name into Constants and sends request 1094. If
 * AccountManager.bindPhoneResult then returns false, BindPhoneActivity opens and reads those same
 * Constants.
 */
package com.garsano.sports.modules.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.garsano.sports.R;
import com.garsano.sports.api.AccountApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.NetworkUtils;

import java.util.HashMap;

/****************************
 * 类说明---用户登录，注册
 ****************************/
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

	private Button login_cancel;		                   // 登录界面  取消按钮
	private EditText login_username_input;				   //用户输入的用户名
	private EditText login_pwd_input;				       //用户输入的密码
	private ImageView login_clear_username_btn;           // 清空用户名按钮
	private ImageView login_clear_pwd_btn;               // 清空密码按钮
	private Button login_btn;                  //  登录按钮
	private ImageView qq_login_btn;  //qq第三方登录
	private ImageView wechat_login_btn;  //微信第三方登录
	private ImageView weibo_login_btn;  //微博第三方登录
	
	/**
	 * Launching intent, passed to AccountManager with each login result.
	 */
	private Intent from = null;
	private GlobalSetting setting;
	private AccountApi accountApi;                     //定义接口对象
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_and_register);
		getIntentValue();
		initObject();                         // 初始化方法对象
		initView();	                          // 初始化view
		initListener();						  // 初始化事件监听
	}

	/**
	 * 方法说明：获取传递的参数
	 */
	private void getIntentValue(){
		from = this.getIntent();
	}
	
	/***
	 * 方法说明：初始化相关的对象
	 */
	private void initObject(){
		accountApi = new AccountApi();
		setting = GlobalSetting.getInstance(this);
	}
	
	@Override
	public void initView() {
		super.initView();
		login_cancel = (Button) getViewById(R.id.login_cancel);
		login_btn = (Button) getViewById(R.id.login_btn);
		login_username_input = (EditText) getViewById(R.id.login_username_input);
		login_pwd_input = (EditText) getViewById(R.id.login_pwd_input);
		login_clear_username_btn = (ImageView) getViewById(R.id.login_clear_username_btn);
		login_clear_pwd_btn = (ImageView) getViewById(R.id.login_clear_pwd_btn);
		qq_login_btn = (ImageView) getViewById(R.id.qq_login_btn);
		wechat_login_btn = (ImageView) getViewById(R.id.wechat_login_btn);
		weibo_login_btn = (ImageView) getViewById(R.id.weibo_login_btn);
		
		// Prefills the last user name, puts the cursor at its end and shows its clear button.
		String lastUserName = setting.getLastUserName();
		if(lastUserName != null && lastUserName.length()>0){
			login_username_input.setText(lastUserName);
			login_username_input.setSelection(lastUserName.length());
			login_clear_username_btn.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void initListener() {
		super.initListener();		
		login_cancel.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		qq_login_btn.setOnClickListener(this);
		wechat_login_btn.setOnClickListener(this);
		weibo_login_btn.setOnClickListener(this);
		login_clear_username_btn.setOnClickListener(this);
		login_clear_pwd_btn.setOnClickListener(this);
		// Each input gets a MyWatcher tied to its own clear button.
		login_username_input.addTextChangedListener(new MyWatcher(login_clear_username_btn));
		login_pwd_input.addTextChangedListener(new MyWatcher(login_clear_pwd_btn));
	}
	
	@Override
	public void resultBack(Object... param) {
		try {
			if(param != null && param.length>0){
				int type = (Integer) param[0];
				String content = (String) param[1];
				// The dialog is dismissed only after both params are read; any exception also
				// dismisses it and shows the failure toast.
				dismissDialog();
				switch (type) {
				case 1000:
					AccountManager.loginResultBack(content, setting, this,from);
					break;
				case 1094:
					Log.i("SportsLog", "检测绑定:"+content);
					// A false result means the platform account is not yet bound to a phone, so
					// the bind screen opens.
					boolean result = AccountManager.bindPhoneResult(content, setting, this,from);
					if(!result){
						gotoActivity(BindPhoneActivity.class);
					}
					break;	
				default:
					break;
				}
			}
		} catch (Exception e) {
			Log.i("SportsLog", "LoginAndRegisterActivity_error_1" + e.toString());
			dismissDialog();
			showToast("登录失败,请稍候再试..");
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_cancel:
			finish();
			break;
		case R.id.login_clear_username_btn:
			login_username_input.setText("");
			break;
		case R.id.login_clear_pwd_btn:
			login_pwd_input.setText("");
			break;
		case R.id.login_btn:           //登录按钮
			// Checks run in this order: network, non-empty name, phone pattern, non-empty
			// password; only the first check that fails shows its message.
			if(NetworkUtils.isNetworkAvailable(this)){
				String userName = login_username_input.getText().toString().trim();
				String pwd = login_pwd_input.getText().toString().trim();
				if(userName != null && userName.length() >0){
					if(checkLoginData(userName)){
						if(pwd != null && pwd.length()>0){
							showDialog();  
							// Login type and password are stored in Constants before the request
							// is sent.
							Constants.loginType = Constants.kLoginTypePhone;
							Constants.userPwdTemp = pwd;
							accountApi.login(userName, pwd, this, 1000);
						}else{
							Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, "用户名有误,请重新输入", Toast.LENGTH_LONG).show();
					}
				}else {
					Toast.makeText(this, "请输入用户名", Toast.LENGTH_LONG).show();
				}
			}else {
				showToast("网络连接失败,请稍候再试..");
			}
			break;
		case R.id.register_btn:            //注册按钮
			Bundle b = new Bundle();
			b.putString("type", "Register");
			gotoActivity(UserRegisterActivity.class, b);
			break;
		case R.id.retrieve_pwd_btn:		   //找回密码按钮
			Bundle bundle = new Bundle();
			bundle.putString("type", "GetPwd");
			gotoActivity(UserRegisterActivity.class, bundle);
			break;
		case R.id.qq_login_btn:    //qq登录
			 showDialog();
			 // The login type is set right after authorization starts; BindPhoneActivity later
			 // sends it as "type".
			 AccountManager.partyLogin(this, "QQ", this);
			 Constants.loginType = Constants.kLoginTypeQQ;
			break;
		case R.id.wechat_login_btn:  //微信登录
			 showDialog(); 
			 AccountManager.partyLogin(this, "Wechat", this);
			 Constants.loginType = Constants.kLoginTypeWechat;
			break;
		case R.id.weibo_login_btn:  //微博登录
			 showDialog(); 
			 AccountManager.partyLogin(this, "SinaWeibo", this);
			 Constants.loginType = Constants.kLoginTypeSina;
			break;
		default:
			break;
		}
	}
	
	/**
	 * 方法说明：     判断用户输入的用户名是否正确
	 * @param userName
	 * @return
	 */
	private boolean checkLoginData(String userName){
		boolean result = false;
		// Accepts 11 digits starting with 13, 15, 17 or 18. For example, "13812345678" matches,
		// while "14812345678" (wrong prefix) and "1381234567" (10 digits) do not.
		String regExp = "^(13[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$";
		if(userName != null && userName.length() > 0){
			result = userName.matches(regExp);
		}
		return result;
	}

	@Override
	public void onCancel(Platform plat, int action) {
		dismissDialog();
	}
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// Only action 8 is handled; other completed actions are ignored.
		if (action == 8) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showDialog();
				}
			});
			// The platform's user data is written to Constants before the bind check is posted, so
			// the check and BindPhoneActivity read the new values.
			PlatformDb platDB = plat.getDb();
			Constants.bindId = platDB.getUserId();
			Constants.bindUserIcon = platDB.getUserIcon();
			Constants.bindUserNickName = platDB.getUserName();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					checkBindId(Constants.bindId);
				}
			});
		}
	}
	
	@Override
	public void onError(Platform palt, int action, Throwable t) {
		// A failed authorization dismisses the dialog and shows a message on the UI thread.
		t.printStackTrace();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				showToast("授权登录失败.");
			}
		});
	}

	private void checkBindId(String bindId) {
		// Without a network nothing is sent; the dialog is dismissed and a message is shown.
		if (NetworkUtils.isNetwork(this)) {
			showDialog();
			// The reply comes back to resultBack as request 1094.
			accountApi.authorizeLogin( bindId, this,
					1094);
		} else {
			dismissDialog();
			showToast("网络连接失败,请稍候再试..");
		}
	}
}
