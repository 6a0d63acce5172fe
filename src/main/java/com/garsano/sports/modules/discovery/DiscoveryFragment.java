/*
 * Shows the bottom-tab discovery screen as seven tappable rows, each opening another screen
 * through the host BaseFragmentActivity. Four rows open CommonShellActivity with a "page" value
 * naming the fragment it should add. Two rows open FindMarkVideoActivity. One opens a web page for
 * the logged-in user, or the login screen when nobody is logged in. The rows are looked up in
 * onActivityCreated and only then given listeners, so initView must come before initListener.
 */
package com.garsano.sports.modules.discovery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garsano.sports.R;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.discovery.mark.FindMarkVideoActivity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.publics.PublicWebViewActivity;

/**
 * 底部/发现
 *
 */

public class DiscoveryFragment extends BaseFragment implements View.OnClickListener{
	
	private RelativeLayout rl_find, rl_booking, rl_dekaron, rl_team, rl_find_new, rl_recommend_new, rl_record_new;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent drops the root's own layout params, so match-parent params
		// are set by hand.
		View view = View.inflate(getContext(), R.layout.discovery_fragment_layout, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() returns the view built in onCreateView, which already exists at this point.
		initView(getView());
		initListener();
	}
	
	@Override
	public void initView(View v) {
		super.initView(v);
		this.rl_booking = (RelativeLayout) getViewById(v, R.id.rl_booking);
		this.rl_dekaron = (RelativeLayout) getViewById(v, R.id.rl_dekaron);
		this.rl_team = (RelativeLayout) getViewById(v, R.id.rl_team);
		this.rl_find = (RelativeLayout) getViewById(v, R.id.rl_find);
		this.rl_find_new = (RelativeLayout) getViewById(v, R.id.rl_find_new);
		this.rl_record_new = (RelativeLayout) getViewById(v, R.id.rl_record_new);
		this.rl_recommend_new = (RelativeLayout) getViewById(v, R.id.rl_recommend_new);
	}

	@Override
	public void initListener() {
		super.initListener();
		this.rl_booking.setOnClickListener(this);
		this.rl_dekaron.setOnClickListener(this);
		this.rl_team.setOnClickListener(this);
		this.rl_find.setOnClickListener(this);
		this.rl_find_new.setOnClickListener(this);
		this.rl_record_new.setOnClickListener(this);
		this.rl_recommend_new.setOnClickListener(this);
	}
	
	@Override
	public Context getContext() {
		// Returns the host activity, which is null while the fragment is detached.
		return getActivity();
	}
	
	@Override
	public void onClick(View v) {
		Bundle bundler;
		switch (v.getId()) {
		case R.id.rl_recommend_new:
			bundler = new Bundle();
			// Each page string must be one that CommonShellActivity.initObject tests ("allVideo",
			// "booking", "dekaron", "team"). It compares ignoring case; any other value leaves
			// that screen empty.
			bundler.putString("page", "allVideo");
			getBaseFA().gotoActivity(CommonShellActivity.class, bundler);
			break;
		// Both find rows fall through to the same target.
		case R.id.rl_find:
		case R.id.rl_find_new:
			getBaseFA().gotoActivity(FindMarkVideoActivity.class);
			break;
		case R.id.rl_booking:
			Bundle b = new Bundle();
			b.putString("page", "booking");
			getBaseFA().gotoActivity(CommonShellActivity.class, b);
			break;
		case R.id.rl_dekaron:
			Bundle c = new Bundle();
			c.putString("page", "dekaron");
			getBaseFA().gotoActivity(CommonShellActivity.class, c);
			break;
		case R.id.rl_team:
			Bundle d = new Bundle();
			d.putString("page", "team");
			getBaseFA().gotoActivity(CommonShellActivity.class, d);
			break;
		case R.id.rl_record_new:
			// Calls getCurrentUser() twice, once to test and once to read the id. The URL is the
			// shoot URL with the user id appended directly, e.g. id 42 gives the shoot URL
			// followed by "42", with no separator added here.
			if (null != this.getBaseFA().app.getCurrentUser()){
				Bundle b2 = new Bundle();
				b2.putString(PublicWebViewActivity.TITLE_KEY, "比赛约拍");
				b2.putString(PublicWebViewActivity.URL_KEY, new StringBuilder(Constants.getShootUrl().toString()).append(this.getBaseFA().app.getCurrentUser().getUserId()).toString());
				getBaseFA().gotoActivity(PublicWebViewActivity.class, b2);
			}else{
				getBaseFA().gotoActivity(LoginActivity.class);
			}
			break;
		}
	}
	
	private BaseFragmentActivity getBaseFA(){
		// The cast throws ClassCastException if the host is not a BaseFragmentActivity.
		return (BaseFragmentActivity)getActivity();
	}
}
