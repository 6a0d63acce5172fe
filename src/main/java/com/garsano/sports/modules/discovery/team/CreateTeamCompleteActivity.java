/*
 * Collects the rest of a new team's details and submits it. The team name and logo arrive in the
 * launching intent's "data" bundle, and the user adds a home court and weekly play days.
 * `initObject` creates an empty `TeamEntity` that every later step writes into. The home court
 * comes back through `onNewIntent` after `ChooseHomecourtActivity` is opened. Each day tile
 * toggles a code in the team's play-time list. `startCreateTeam` checks the fields and posts the
 * entity as JSON with request code 1016, and `resultBack` takes the reply and opens
 * `MyTeamListActivity` with the created team.
 */
package com.garsano.sports.modules.discovery.team;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garsano.sports.NavigationActivity;
import com.garsano.sports.R;
import com.garsano.sports.api.TeamApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.discovery.booking.view.MyTextView;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreateTeamCompleteActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout create_team_end_back, create_team_end_btn;
	private RelativeLayout create_team_end_top_btn, create_team_end_1_btn, create_team_end_2_btn, create_team_end_3_btn,
			create_team_end_4_btn, create_team_end_5_btn, create_team_end_6_btn, create_team_end_7_btn;
	/**
	 * Labels inside the seven day tiles; `setPlayTime` recolours each label together with its
	 * tile.
	 */
	private MyTextView w1, w2, w3, w4, w5, w6, w7;
	private TextView homecourt_name;

	private TeamApi teamApi;
	private TeamEntity newTeam;
	/**
	 * Same list object as the team's play time after `initObject`, so changes made through
	 * `newTeam.getPlayTime()` show here too.
	 */
	private List<String> playTime;
	private BallFieldEntity ballFieldEntity;

	/**
	 * Start empty; `getIntentValue` overwrites them with bundle values, which may be null.
	 */
	private String teamName = "", logoUrl = "";
	/**
	 * Action an incoming intent must carry for `onNewIntent` to read a chosen home court from it.
	 */
	public static final String CHOOSE_HOMECOURT_RESULT = "choose_homecourt_result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_team_end_layout);
		// Must run before `getIntentValue`, which writes the name and logo into `newTeam`.
		initObject();
		// May call `finish()`, but `onCreate` still goes on to set up the views and listeners.
		getIntentValue();
		initView();
		initListener();
	}

	@Override
	public void initView() {
		super.initView();

		create_team_end_back = (LinearLayout) this.getViewById(R.id.create_team_end_back);
		create_team_end_btn = (LinearLayout) this.getViewById(R.id.create_team_end_btn);

		create_team_end_top_btn = (RelativeLayout) this.getViewById(R.id.create_team_end_top_btn);
		create_team_end_1_btn = (RelativeLayout) this.getViewById(R.id.create_team_end_1_btn);
		create_team_end_2_btn = (RelativeLayout) this.getViewById(R.id.create_team_end_2_btn);
		create_team_end_3_btn = (RelativeLayout) this.getViewById(R.id.create_team_end_3_btn);
		create_team_end_4_btn = (RelativeLayout) this.getViewById(R.id.create_team_end_4_btn);
		create_team_end_5_btn = (RelativeLayout) this.getViewById(R.id.create_team_end_5_btn);
		create_team_end_6_btn = (RelativeLayout) this.getViewById(R.id.create_team_end_6_btn);
		create_team_end_7_btn = (RelativeLayout) this.getViewById(R.id.create_team_end_7_btn);

		homecourt_name = (TextView) this.getViewById(R.id.homecourt_name);

		w1 = (MyTextView) this.getViewById(R.id.play_time_w1);
		w2 = (MyTextView) this.getViewById(R.id.play_time_w2);
		w3 = (MyTextView) this.getViewById(R.id.play_time_w3);
		w4 = (MyTextView) this.getViewById(R.id.play_time_w4);
		w5 = (MyTextView) this.getViewById(R.id.play_time_w5);
		w6 = (MyTextView) this.getViewById(R.id.play_time_w6);
		w7 = (MyTextView) this.getViewById(R.id.play_time_w7);
	}

	@Override
	public void initListener() {
		super.initListener();
		create_team_end_back.setOnClickListener(this);
		create_team_end_btn.setOnClickListener(this);

		create_team_end_top_btn.setOnClickListener(this);
		create_team_end_1_btn.setOnClickListener(this);
		create_team_end_2_btn.setOnClickListener(this);
		create_team_end_3_btn.setOnClickListener(this);
		create_team_end_4_btn.setOnClickListener(this);
		create_team_end_5_btn.setOnClickListener(this);
		create_team_end_6_btn.setOnClickListener(this);
		create_team_end_7_btn.setOnClickListener(this);
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		if (null != param) {
			try {
				if (param.length > 0) {
					// `param[0]` is the request code passed to `TeamApi`, and `param[1]` is the
					// raw response text.
					int type = (Integer) param[0];
					String result = (String) param[1];
					switch (type) {
					case 1016:// 创建球队时返回数据
						// A null team means the reply could not be turned into a team, and nothing
						// further happens.
						TeamEntity team = TeamManager.getTeamByResult(result, this);
						if (null != team) {
							Intent intent = new Intent(this, MyTeamListActivity.class);
							intent.putExtra("TeamEntity", team);
							// `MyTeamListActivity.onNewIntent` checks this value to append the new
							// team to its list.
							intent.putExtra("from", "CreateTeamCompleteActivity");
							startActivity(intent);
							showToast("恭喜,创建球队成功");
						}
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				Log.i("TeamLog", "CreateTeamCompleteActivity_error1:" + e.toString());
			}
		}
	}

	private void initObject() {
		newTeam = new TeamEntity();

		playTime = new ArrayList<String>();
		newTeam.setPlayTime(playTime);

		teamApi = new TeamApi();
	}

	private void getIntentValue() {
		Bundle b = getIntent().getBundleExtra("data");
		if (null != b) {
			teamName = b.getString("teamName");
			logoUrl = b.getString("logoUrl");
		}
		// Both values must be non-null and non-empty. For example, with no bundle both stay "", so
		// a toast shows and the screen closes.
		if (null != teamName && teamName.length() > 0 && logoUrl != null && logoUrl.length() > 0) {
			newTeam.setTeamName(teamName);
			newTeam.setTeamLogo(logoUrl);
		} else {
			showToast("数据有误");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_team_end_back:
			finish();
			break;
		case R.id.create_team_end_btn:
			startCreateTeam();
			break;
		case R.id.create_team_end_top_btn:
			// No result is requested here; the chosen field comes back as a new intent handled by
			// `onNewIntent`.
			Intent intent = new Intent(this, ChooseHomecourtActivity.class);
			intent.putExtra("from", "CreateTeamCompleteActivity");
			startActivity(intent);
			break;
		case R.id.create_team_end_1_btn:
			// Each tile passes its own code, "w1" to "w7", and its own label.
			setPlayTime(create_team_end_1_btn, w1, "w1");
			break;
		case R.id.create_team_end_2_btn:
			setPlayTime(create_team_end_2_btn, w2, "w2");
			break;
		case R.id.create_team_end_3_btn:
			setPlayTime(create_team_end_3_btn, w3, "w3");
			break;
		case R.id.create_team_end_4_btn:
			setPlayTime(create_team_end_4_btn, w4, "w4");
			break;
		case R.id.create_team_end_5_btn:
			setPlayTime(create_team_end_5_btn, w5, "w5");
			break;
		case R.id.create_team_end_6_btn:
			setPlayTime(create_team_end_6_btn, w6, "w6");
			break;
		case R.id.create_team_end_7_btn:
			setPlayTime(create_team_end_7_btn, w7, "w7");
			break;
		default:
			break;
		}
	}

	private void startCreateTeam() {
		// Checks run in a set order: network, signed-in user, home court, then name and logo. The
		// request is sent only when every check passes.
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (null != app.getCurrentUser()) {
				newTeam.setAuthorUserId(app.getCurrentUser().getUserId());
				if (null != newTeam) {
					// The home court is set only in `onNewIntent`, so the user must have picked a
					// field first.
					if (newTeam.getTeamHomeCourt() == null || "".equals(newTeam.getTeamHomeCourt())) {
						showToast("请选择球队的主场");
					} else if ("".equalsIgnoreCase(newTeam.getTeamName())
							|| "".equalsIgnoreCase(newTeam.getTeamLogo())) {
						showToast("创建球队失败,数据有误");
					} else {
						if (null != newTeam.getPlayTime() && newTeam.getPlayTime().size() > 0) {
							// Sorts the codes as strings, so ["w5","w1","w3"] becomes
							// ["w1","w3","w5"]. With single digits, string order matches day
							// order.
							Collections.sort(newTeam.getPlayTime());
						}
						String jsonString = JSON.toJSONString(newTeam);
						// The reply comes back to `resultBack` under code 1016.
						teamApi.addTeam(jsonString, this, 1016);
					}
				} else {
					showToast("创建球队失败,数据有误");
					gotoActivity(NavigationActivity.class);
				}
			} else {
				showToast("连接已失效,请重新登录");
				Intent intent = new Intent(this, NavigationActivity.class);
				// Sends the user to `NavigationActivity` with type 5 so they can sign in again.
				intent.putExtra("type", 5);
				startActivity(intent);
			}
		} else {
			showToast("网络连接错误");
		}
	}

	/**
	 * Toggles one day. A code already present is removed and the tile goes back to white with grey
	 * text. A missing code is appended and the tile is highlighted, so the list never holds
	 * duplicates.
	 */
	private void setPlayTime(View btn, TextView tv, String content) {
		if (newTeam.getPlayTime().contains(content)) {
			newTeam.getPlayTime().remove(content);
			btn.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
			tv.setTextColor(getResources().getColor(R.color.color_999999));
		} else {
			newTeam.getPlayTime().add(content);
			btn.setBackgroundColor(getResources().getColor(R.color.color_10a349));
			tv.setTextColor(getResources().getColor(R.color.color_ffffff));
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only intents with the home-court action are read. A null field leaves any earlier choice
		// unchanged.
		if (null != intent && intent.getAction().equalsIgnoreCase(CHOOSE_HOMECOURT_RESULT)) {
			ballFieldEntity = (BallFieldEntity) intent.getSerializableExtra("BallFieldEntity");
			if(null != ballFieldEntity){
				// The park id is what gets submitted; the name is only shown on screen.
				newTeam.setTeamHomeCourt(ballFieldEntity.getBallParkId());
				homecourt_name.setText(ballFieldEntity.getBallParkName());
			}
		}
	}

}
