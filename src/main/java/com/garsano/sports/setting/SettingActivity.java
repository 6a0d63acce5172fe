/*
 * Shows the settings screen and wires seven rows to one click handler. The handler opens the
 * account, security, about and help screens, shares an invite, or logs the user off. Logoff clears
 * the current user in the application object and resets the stored login state, user data, login
 * type and bind id through GlobalSetting. It then starts NavigationActivity.
 */
package com.garsano.sports.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garsano.sports.AboutActivity;
import com.garsano.sports.MyApplication;
import com.garsano.sports.NavigationActivity;
import com.garsano.sports.R;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.modules.account.AccountManager;
import com.garsano.sports.modules.account.AccountSecurityActivity;
import com.garsano.sports.modules.me.PersonOptionActivity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.publics.PublicWebViewActivity;
import com.garsano.sports.utils.DialogUtils;

/**
 * 设置主页
 * 
 */
public class SettingActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout rl_setting_account_security;
	private RelativeLayout rl_setting_about_me;
	private RelativeLayout rl_setting_help;
	private LinearLayout setting_back;
	private LinearLayout rl_setting_logoff;
	private RelativeLayout rl_setting_account_manage;
	private RelativeLayout rl_setting_invitation_friend;
	private GlobalSetting setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_layout);
		// initObject runs first so setting exists before any click. initView must come before
		// initListener, which calls setOnClickListener on the views it found and would throw on a
		// null one.
		initObject();
		initView();
		initListener();
	}

	private void initObject() {
		setting = GlobalSetting.getInstance(this);
	}

	@Override
	public void initView() {
		super.initView();
		setting_back = (LinearLayout) getViewById(R.id.setting_back);
		rl_setting_account_security = (RelativeLayout) getViewById(R.id.rl_setting_account_security);
		rl_setting_about_me = (RelativeLayout) getViewById(R.id.rl_setting_about_me);
		rl_setting_help = (RelativeLayout) getViewById(R.id.rl_setting_help);
		rl_setting_logoff = (LinearLayout) getViewById(R.id.rl_setting_logoff);
		rl_setting_account_manage = (RelativeLayout) getViewById(R.id.rl_setting_account_manage);
		rl_setting_invitation_friend = (RelativeLayout) getViewById(R.id.rl_setting_invitation_friend);
		
	}

	@Override
	public void initListener() {
		super.initListener();
		setting_back.setOnClickListener(this);
		rl_setting_account_security.setOnClickListener(this);
		rl_setting_about_me.setOnClickListener(this);
		rl_setting_help.setOnClickListener(this);
		rl_setting_logoff.setOnClickListener(this);
		rl_setting_account_manage.setOnClickListener(this);
		rl_setting_invitation_friend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.rl_setting_account_manage:		//管理账号
			// With no current user the tap does nothing. After logoff sets the user to null, this
			// row and the invite row stay inert.
			if (app.getCurrentUser() != null) {
				gotoActivity(PersonOptionActivity.class);
			}
			break;
		case R.id.rl_setting_invitation_friend:
			if (app.getCurrentUser() != null) {
				DialogUtils.showShare(this, app.getCurrentUser());
			}
			break;
		case R.id.rl_setting_account_security:	//账号安全
			gotoActivity(AccountSecurityActivity.class);
			break;
		case R.id.rl_setting_about_me:			//关于我们
			gotoActivity(AboutActivity.class);
			break;
		case R.id.rl_setting_help:				//使用帮助
			 Bundle b = new Bundle();
			 b.putString(PublicWebViewActivity.TITLE_KEY, "使用帮助");
			 // The help screen receives its title and address through the bundle keys that
			 // PublicWebViewActivity defines.
			 b.putString(PublicWebViewActivity.URL_KEY,Constants.USE_HELP_URL);
			 gotoActivity(PublicWebViewActivity.class, b);
			break;
		case R.id.rl_setting_logoff:	//注销
			// AccountManager.removeRegist runs first, then the in-memory user is cleared, then the
			// four stored values are reset. Only after all that is NavigationActivity started, so
			// it starts with the user already logged out.
			AccountManager.removeRegist(this);
			MyApplication.getInstance().setCurrentUser(null);
			setting.writeLoginState(false);
			setting.writeLoginUserData(null);
			setting.writeLoginType("");
			setting.saveBindId("");
			Intent intent = new Intent(this, NavigationActivity.class);
			// Passes 5 under "type" for NavigationActivity to read; this settings screen itself is
			// not finished here.
			intent.putExtra("type", 5);
			startActivity(intent);
			break;
		default:
			break;
		}
	}


}
