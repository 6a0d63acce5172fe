/*
 * Account security screen that shows the current user's phone, opens the password change flow and
 * lists linked third-party accounts. onCreate creates the API client before wiring views and
 * listeners, then requests the bind list. The reply arrives in resultBack, is parsed by
 * AccountManager.parseBindListData and is handed to BindAccountListAdapter.
 */
package com.garsano.sports.modules.account;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.api.AccountApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.UserEntity;
import com.garsano.sports.modules.account.adapter.BindAccountListAdapter;
import com.garsano.sports.utils.NetworkUtils;

import java.util.List;

/**
 * 账户安全
 * 
 * 
 */

public class AccountSecurityActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView account_sec_phone;
	private LinearLayout account_sec_back;
	private RelativeLayout account_sec_change_pwd;
	private AccountApi accountApi;
	private ListView account_bind_list;
	private BindAccountListAdapter adapter;
	private List<UserEntity> datas;
	private LinearLayout ll_bind_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_security_activity);
		initObject();
		initView();
		initListener();
		// getBindList uses the accountApi created in initObject, so initObject has to run first.
		getBindList();

	}

	@Override
	public void initView() {
		super.initView();
		account_sec_phone = (TextView) getViewById(R.id.account_sec_phone);
		account_sec_back = (LinearLayout) getViewById(R.id.account_sec_back);
		account_sec_change_pwd = (RelativeLayout) getViewById(R.id.account_sec_change_pwd);
		account_bind_list = (ListView) getViewById(R.id.account_bind_list);
		ll_bind_list = (LinearLayout) getViewById(R.id.ll_bind_list);
		if (app.getCurrentUser() != null)
			account_sec_phone.setText(app.getCurrentUser().getPhone());
	}

	private void getBindList() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			showDialog();
			// 1098 is the request tag echoed back as param[0] and must match the case in
			// resultBack.
			accountApi.getUserBindList(app.getCurrentUser().getUserId(), this,
					1098);
			return;
		} else {
			showToast("网络连接失败,请检查网络..");
			return;
		}
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try {
			dismissDialog();
			// param[0] carries the request tag and param[1] the raw JSON text. Any cast or parse
			// error is caught and only logged below.
			int type = (Integer) param[0];
			String result = (String) param[1];
			switch (type) {
			case 1098:
				datas = AccountManager.parseBindListData(result, this);
				if (datas != null && datas.size() > 0) {
					ll_bind_list.setVisibility(View.VISIBLE);
					adapter = new BindAccountListAdapter(this, datas);
					account_bind_list.setAdapter(adapter);
				} else {
					// INVISIBLE, unlike GONE, keeps the section's space in the layout when there
					// are no linked accounts.
					ll_bind_list.setVisibility(View.INVISIBLE);
				}
				break;
			}
		} catch (Exception e) {
			Log.i("Leo", getClass().getSimpleName() + "_error_1:"
					+ e.toString());

		}
	}

	@Override
	public void initListener() {
		super.initListener();
		account_sec_back.setOnClickListener(this);
		account_sec_change_pwd.setOnClickListener(this);
	}

	private void initObject() {
		accountApi = new AccountApi();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_sec_back:
			finish();
			break;
		case R.id.account_sec_change_pwd:
			Bundle b1 = new Bundle();
			b1.putString("type", "ResetPwd");
			gotoActivity(UserRegisterActivity.class, b1);
			break;
		default:
			break;
		}
	}

}
