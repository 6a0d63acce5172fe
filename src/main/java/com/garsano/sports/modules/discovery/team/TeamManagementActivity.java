/*
 * Menu screen for one team, leading to editing its data, managing its members and inviting
 * teammates. The team arrives in the intent's data bundle, and each menu tap forwards the current
 * teamEntity to the next screen. While this screen exists, a change_team_data_action broadcast
 * replaces teamEntity, so screens opened after an edit receive the edited team.
 */
package com.garsano.sports.modules.discovery.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garsano.sports.R;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.TeamEntity;

public class TeamManagementActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_team_manage_change_data;
	private RelativeLayout rl_team_manage_members;
	private RelativeLayout rl_team_manage_invitation;
	private LinearLayout team_manage_back;

	private TeamEntity teamEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_manage_layout);
		// If the team is missing, finish is requested but the setup below still runs, so the
		// receiver is still registered and later unregistered in onDestroy.
		getIntentValue();
		// Must run before registerReceiver, because it builds the filter.
		initObject();
		initView();
		initListener();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private IntentFilter filter;

	private void initObject() {
		filter = new IntentFilter();
		filter.addAction("change_team_data_action");
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals("change_team_data_action")) {
				// Only the field is replaced; nothing on this screen shows team data, so no redraw
				// is needed.
				teamEntity = (TeamEntity) intent.getSerializableExtra("TeamEntity");
			}
		}
	};

	private void getIntentValue() {
		Bundle bundle = getIntent().getBundleExtra("data");
		if (bundle != null) {
			teamEntity = (TeamEntity) bundle.getSerializable("TeamEntity");
		}
		if (teamEntity == null) {
			showToast("数据异常");
			finish();
		}
	}

	@Override
	public void initView() {
		super.initView();
		rl_team_manage_change_data = (RelativeLayout) getViewById(R.id.rl_team_manage_change_data);
		rl_team_manage_members = (RelativeLayout) getViewById(R.id.rl_team_manage_members);
		rl_team_manage_invitation = (RelativeLayout) getViewById(R.id.rl_team_manage_invitation);
		team_manage_back = (LinearLayout) getViewById(R.id.team_manage_back);
	}

	@Override
	public void initListener() {
		super.initListener();
		rl_team_manage_change_data.setOnClickListener(this);
		rl_team_manage_members.setOnClickListener(this);
		rl_team_manage_invitation.setOnClickListener(this);
		team_manage_back.setOnClickListener(this);
	}

	@Override
	public void resultBack(Object... param) {
		// This screen sends no requests, so results are only passed on to the base class.
		super.resultBack(param);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.team_manage_back:
			finish();
			break;
		case R.id.rl_team_manage_change_data:
			// Each target screen gets the current TeamEntity under the key TeamEntity.
			Bundle changeDataBundle = new Bundle();
			changeDataBundle.putSerializable("TeamEntity", teamEntity);
			gotoActivity(TeamDataChangeActivity.class, changeDataBundle);
			break;
		case R.id.rl_team_manage_members:
			Bundle memberBundle = new Bundle();
			memberBundle.putSerializable("TeamEntity", teamEntity);
			gotoActivity(TeamMemberManage.class, memberBundle);
			break;
		case R.id.rl_team_manage_invitation:
			Bundle inviteBundle = new Bundle();
			inviteBundle.putSerializable("TeamEntity", teamEntity);
			gotoActivity(TeamInviteTeammate.class, inviteBundle);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
	}
}
