/*
 * Shows the account menu with the current user's photo, nickname and signature, and sends each
 * tapped row to its screen. onResume refills the header from the application's current user every
 * time the screen comes back, so changes made on other screens appear. The user read there also
 * decides whether tapping the header opens the details screen or the login screen.
 */
package com.garsano.sports.modules.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.MyApplication;
import com.garsano.sports.R;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.UserEntity;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.me.order.MyOrderActivity;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.ImageUtils;

public class PersonOptionActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout ll_me_account, ll_me_order, ll_me_invite,ll_me_feedback;
	private TextView personal_title_tv;
	private RelativeLayout rl_option_details;
	private ImageView option_photo_ico;
	private TextView option_nickname_tv, option_signature_tv;
	private LinearLayout details_back_btn;
	private DisplayImageOptions opt;

	private ImageLoader imageLoader;
	private UserEntity user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_option_layout);
		initObject();
		initView();
		initListener();
	}

	private void initObject() {
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.unknown_logo;
		opt = ImageUtils.getImgOptions(defultPath,360);
	}
	public void initView() {
		super.initView();
		ll_me_account = (RelativeLayout) getViewById(R.id.ll_me_account);
		ll_me_order = (RelativeLayout) getViewById(R.id.ll_me_order);
		ll_me_invite = (RelativeLayout) getViewById(R.id.ll_me_invite);
		ll_me_feedback=(RelativeLayout) getViewById(R.id.ll_me_feedback);
		personal_title_tv = (TextView) getViewById(R.id.personal_title_tv);
		rl_option_details = (RelativeLayout) getViewById(R.id.rl_option_details);
		option_photo_ico = (ImageView) getViewById(R.id.option_photo_ico);
		option_nickname_tv = (TextView) getViewById(R.id.option_nickname_tv);
		option_signature_tv = (TextView) getViewById(R.id.option_signature_tv);
		details_back_btn = (LinearLayout) getViewById(R.id.details_back_btn);

		personal_title_tv.setText("帐户管理");
	}

	public void initListener() {
		super.initListener();
		ll_me_account.setOnClickListener(this);
		ll_me_order.setOnClickListener(this);
		ll_me_invite.setOnClickListener(this);
		rl_option_details.setOnClickListener(this);
		details_back_btn.setOnClickListener(this);
	}
	/**
	 * Any exception, such as a null current user, is swallowed and the header keeps its previous
	 * contents; user is assigned before the first call on it, so a null user stays stored as null.
	 */
	private void setView() {
		try {
			user=MyApplication.getInstance().getCurrentUser();
			imageLoader.displayImage(user.getLogoUrl(), option_photo_ico, opt);
			option_nickname_tv.setText(user.getNickName());
			option_signature_tv.setText(user.getSignature());
		} catch (Exception e) {
		}
	}
	/**
	 * Runs on every return to this screen, not only at creation, so the header reflects the latest
	 * user data.
	 */
	protected void onResume() {
		super.onResume();
		setView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_me_account:// 我的帐户
			gotoActivity(MyAccountActivity.class);
			break;
		case R.id.ll_me_order:// 我的订单
			gotoActivity(MyOrderActivity.class);
			break;
		case R.id.ll_me_invite:// 邀请好友
			// Sharing is skipped without any message when nobody is signed in.
			if (app.getCurrentUser() != null) {
				DialogUtils.showShare(this, app.getCurrentUser());
			}
			break;
		case R.id.details_back_btn:
			finish();
			break;
		case R.id.rl_option_details:
			// user is null when setView found no signed-in user; the login screen then opens and
			// finish closes this one.
			if(user!=null){
				gotoActivity(PersonalDetailsActivity.class);
			}else{
				gotoActivity(LoginActivity.class);
				finish();
			}
			break;
		}

	}

	/**
	 * Only passes results on to the base class.
	 */
	@Override
	public void resultBack(Object... params) {
		super.resultBack(params);
	}
}
