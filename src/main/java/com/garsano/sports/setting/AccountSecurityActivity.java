/*
 * Shows the signed-in user's bound phone number and offers two actions: back, which closes the
 * screen, and change password, which opens the registration screen with a reset type. onCreate
 * sets the layout first, then initView looks up the views, then initListener attaches the click
 * handler to them.
 */
package com.garsano.sports.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.sports.MyApplication;
import com.garsano.sports.R;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.modules.account.UserRegisterActivity;

/**
 * 
 * 类说明 账号与安全的界面
 * 
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {
	private TextView account_sec_phone;									// 绑定的手机号
	private LinearLayout account_sec_back;								// 返回
	private RelativeLayout account_sec_change_pwd;						// 修改密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_security_activity);
		// initView must run before initListener, because the listeners are set on fields that
		// initView fills; the other order would use null views.
		initView();
		initListener();
	}
	@Override
	public void initView() {
		super.initView();
		account_sec_phone = (TextView) getViewById(R.id.account_sec_phone);
		account_sec_back = (LinearLayout) getViewById(R.id.account_sec_back);
		account_sec_change_pwd = (RelativeLayout) getViewById(R.id.account_sec_change_pwd);
		// With no current user the phone text is left as the layout's default.
		if(MyApplication.getInstance().getCurrentUser()!=null){
			account_sec_phone.setText(MyApplication.getInstance().getCurrentUser().getPhone());			
		}
	}
	@Override
	public void initListener() {
		super.initListener();
		account_sec_back.setOnClickListener(this);
		account_sec_change_pwd.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_sec_back:
			finish();
			break;
		case R.id.account_sec_change_pwd:
			Bundle bundle = new Bundle();
			// The key and value of this extra must match what UserRegisterActivity reads.
			bundle.putString("type", "ResetPwd");
			gotoActivity(UserRegisterActivity.class,bundle);
			break;
		default:
			break;
		}
	}
}
