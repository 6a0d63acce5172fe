/*
 * Shows the user's account balance. onCreate inflates the layout, binds the views and the back
 * listener, then asks the server for the balance with request code 1018. resultBack parses the
 * reply and writes the amount into the balance text with a yuan suffix, and the back button closes
 * the screen.
 */
package com.garsano.sports.modules.me;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.api.OrderApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.modules.discovery.booking.pay.OrderManager;
import com.garsano.sports.utils.NetworkUtils;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout my_account_back;
	private TextView my_account_balance_tv;
	private TextView my_account_voucher_tv;
	private OrderApi orderApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccount_layout);
		orderApi = new OrderApi();
		initView();
		initListener();
		initData();
	}

	/**
	 * Needs a logged-in user, because the id is read from the current user without a null check.
	 * Without network only a toast appears, and the balance keeps whatever text the layout gives
	 * it.
	 */
	private void initData() {
		if (NetworkUtils.isNetwork(this)) {
			orderApi.getUserBalance(app.getCurrentUser().getUserId(), this,
					1018);
		} else {
			showToast("网络连接错误,请检查网络");
		}
	}

	@Override
	public void initView() {
		super.initView();
		my_account_balance_tv = (TextView) getViewById(R.id.my_account_balance_tv);
		my_account_voucher_tv = (TextView) getViewById(R.id.my_account_voucher_tv);
		my_account_back = (LinearLayout) getViewById(R.id.my_account_back);
	}

	@Override
	public void initListener() {
		super.initListener();
		my_account_back.setOnClickListener(this);
	}

	/**
	 * param[0] carries the request code and param[1] the response text. A parse failure is logged,
	 * and the balance text stays as it was.
	 */
	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try {
			int type = (Integer) param[0];
			String result = (String) param[1];
			switch (type) {
			case 1018: //获取账户余额
				// The parsed balance is concatenated as text, so whatever value OrderManager
				// returns is shown with the yuan suffix appended.
				my_account_balance_tv.setText(OrderManager.getBalanceResultData(
						result, this) + "元");
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.i("Leo", "MyAccountActivity_error_1:" + e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_account_back:
			finish();
			break;

		default:
			break;
		}
	}

}
