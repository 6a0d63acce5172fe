/*
 * Shows the payment success screen and marks the payment step in the progress layout as reached.
 * Both the on-screen back button and the hardware back key lead to NavigationActivity instead of
 * the previous screen. onCreate must call initView before setView and initListener, because both
 * use the view fields that initView fills.
 */
package com.garsano.sports.modules.booking.pay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garsano.sports.NavigationActivity;
import com.garsano.sports.R;
import com.garsano.sports.base.BaseActivity;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout pay_success_back_btn;
	
	private ImageView  booking_pay_sub_left_img;
	private View booking_pay_sub_top_line;
	private View booking_pay_sub_left_line;
	private View booking_pay_sub_right_line;
	private View booking_pay_sub_bottom_line;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_success_layout);
		initView();
		setView();
		initListener();
	}
	
	/**
	 * Switches the step icon to the selected drawable and makes the four lines around it visible.
	 */
	private void setView(){
		booking_pay_sub_left_img.setImageResource(R.drawable.order_site_payment_icon_s);
		booking_pay_sub_top_line.setVisibility(View.VISIBLE);
		booking_pay_sub_left_line.setVisibility(View.VISIBLE);
		booking_pay_sub_right_line.setVisibility(View.VISIBLE);
		booking_pay_sub_bottom_line.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void initView() {
		super.initView();
		booking_pay_sub_left_img = (ImageView)getViewById(R.id.booking_pay_sub_left_img);
		booking_pay_sub_top_line = getViewById(R.id.booking_pay_sub_top_line);
		booking_pay_sub_left_line = getViewById(R.id.booking_pay_sub_left_line);
		booking_pay_sub_right_line = getViewById(R.id.booking_pay_sub_right_line);
		booking_pay_sub_bottom_line = getViewById(R.id.booking_pay_sub_bottom_line);
		
		pay_success_back_btn = (LinearLayout) getViewById(R.id.pay_success_back_btn);
	}

	@Override
	public void initListener() {
		super.initListener();
		pay_success_back_btn.setOnClickListener(this);
	}
	
	/**
	 * Only forwards to the base class; this screen sends no requests of its own.
	 */
	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_success_back_btn:
			myFinish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here: it opens NavigationActivity and returns false without
		// calling the base handler; every other key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			myFinish();
		}else{
		     return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	private void myFinish(){
		// Relies on BaseActivity.gotoActivity; this method does not call finish() itself.
		gotoActivity(NavigationActivity.class);
	}
}
