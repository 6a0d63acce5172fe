/*
 * Lists the signed-in user's teams in a pull-to-refresh list. The list first shows the cached
 * `Constants.getMyTeams()`, then replaces it with the server reply to request 1015. A delayed
 * handler message stops the refresh spinner if no reply comes within 6 seconds. Single-team
 * changes arrive either through the "change_team_data_action" broadcast or through `onNewIntent`,
 * which replaces a team coming from `TeamDetailsActivity` and appends one coming from
 * `CreateTeamCompleteActivity`. The add button and the empty-state panel, whose button either
 * retries or opens team creation, are updated after each change.
 */
package com.garsano.sports.modules.discovery.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.api.TeamApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.discovery.team.adapter.TeamListAdapter;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTeamListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView my_team_listview;
	private TeamListAdapter adapter;
	private LinearLayout team_list_back, team_list_add_btn;
	private View include_not_data;
	private TextView not_data_tv;
	private Button not_data_btn;

	private TeamApi teamApi;
	/**
	 * Same list the adapter displays; every change to it is followed by `notifyDataSetChanged`.
	 */
	private List<Object> datas;
	
	private IntentFilter filter;
	/**
	 * True after a successful load returns no teams. The empty-state button then opens team
	 * creation instead of retrying.
	 */
	private boolean noTeam = false;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message -1 is the load timeout: it ends a refresh that is still showing.
			case -1:
				if (my_team_listview.isRefreshing()) {
					my_team_listview.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_team_list_layout);
		initObject();
		initView();
		initListener();
		// Needs the list view found in `initView`, so it must come after it.
		mySetAdapter(my_team_listview, adapter);
		initData();
		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	private void mySetAdapter(PullToRefreshListView list, TeamListAdapter ad) {
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time, then reloads.
				String label = DateUtils.formatDateTime(MyTeamListActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				initData();
			}
		});
		list.setAdapter(ad);
	}

	@Override
	public void initView() {
		super.initView();
		team_list_back = (LinearLayout) this.getViewById(R.id.team_list_back);
		team_list_add_btn = (LinearLayout) this.getViewById(R.id.team_list_add_btn);

		my_team_listview = (PullToRefreshListView) this.getViewById(R.id.my_team_listview);

		include_not_data = this.getViewById(R.id.include_not_data);
		not_data_tv = (TextView) this.getViewById(R.id.public_nto_data_tv);
		not_data_btn = (Button) this.getViewById(R.id.public_nto_data_btn);
	}

	private void initData() {
		if (NetworkUtils.isNetwork(this)) {
			setNotDataVisibile(View.GONE,R.string.no_network,R.string.try_again);
			// Removing any pending timeout first means repeated refreshes keep a single 6-second
			// timer. With no signed-in user no request is sent, but the timer still stops the
			// spinner.
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 6000);
			if (null != app.getCurrentUser()) {
				teamApi.getMyTeam(app.getCurrentUser().getUserId(), this, 1015);
			}
		} else {
			showToast(getString(R.string.no_network));
			setNotDataVisibile(View.VISIBLE,R.string.no_network,R.string.try_again);
		}
	}

	/**
	 * GONE clears both texts, and VISIBLE sets them from the given string resources. Any other
	 * visibility value changes the panel only and leaves the texts alone.
	 */
	private void setNotDataVisibile(int visible,int noNetwork,int tryAgain) {
		include_not_data.setVisibility(visible);
		switch (visible) {
		case View.GONE:
			not_data_tv.setText("");
			not_data_btn.setText("");
			break;
		case View.VISIBLE:
			not_data_tv.setText(noNetwork);
			not_data_btn.setText(tryAgain);
			break;
		}
	}

	private void initObject() {
		teamApi = new TeamApi();
		datas = new ArrayList<Object>();
		// Cached teams are shown at once, before the network reply arrives.
		if (null != Constants.getMyTeams())
			datas.addAll(Constants.getMyTeams());
		adapter = new TeamListAdapter(datas, this);
		
		filter = new IntentFilter();
		filter.addAction("change_team_data_action");
	}

	@Override
	public void initListener() {
		super.initListener();
		team_list_back.setOnClickListener(this);
		team_list_add_btn.setOnClickListener(this);
		my_team_listview.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in `onCreate`.
		unregisterReceiver(receiver);
	}
	
	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try {
			if (null != param && param.length > 0) {
				int type = (Integer) param[0];// 请求类型
				String content = (String) param[1];
				switch (type) {
				case 1015:
					if(null != datas){
						// The reply replaces the whole list, and `Constants.setMyTeams` stores the
						// same parsed teams as the new cache.
						datas.clear();
						List<TeamEntity> parseMyTeamData = TeamManager.parseMyTeamData(content,this);
						datas.addAll(parseMyTeamData);
                        Constants.setMyTeams(null, parseMyTeamData);
						adapter.notifyDataSetChanged();
						setView();
						// An empty reply sets `noTeam` and turns the empty-state panel into a
						// create-team prompt.
						if(null != datas && datas.size() <= 0){
							noTeam = true;
							setNotDataVisibile(View.VISIBLE,R.string.no_team,R.string.goto_create_team);
						}else{
							noTeam = false;
						}
						if (my_team_listview.isRefreshing()) {
							my_team_listview.onRefreshComplete();
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			Log.i("TeamLog", "MyTeamListActivity_error_1:" + e.toString());
		}
	}
	
	private void setView(){
		// The add button hides at three or more teams, or when `TeamManager` finds a team the user
		// created. For example, two teams with none created by the user leaves it visible.
		if (null != datas && datas.size() >= 3) {
			team_list_add_btn.setVisibility(View.INVISIBLE);
		} else if (TeamManager.meWhetherCreateTeam(datas, app.getCurrentUser().getUserId())) {
			team_list_add_btn.setVisibility(View.INVISIBLE);
		} else {
			team_list_add_btn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_nto_data_btn:
			// The same button either starts team creation or retries the load, depending on the
			// last result.
			if(noTeam){
				gotoActivity(CreateTeamActivity.class);
			}else{
				initData();
			}
			break;
		case R.id.team_list_back:
			finish();
			break;
		case R.id.team_list_add_btn:
			gotoActivity(CreateTeamActivity.class);// 创建球队页面
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are offset by one, so position 1 maps to index 0 of `datas`.
		TeamEntity team = (TeamEntity) datas.get(position - 1);
		if (null != team) {
			Bundle teamBundle = new Bundle();
			teamBundle.putSerializable("TeamEntity", team);
			teamBundle.putString("fromPage", "MyTeamListActivity");
			gotoActivity(TeamDetailsActivity.class, teamBundle);// 球队详细页面
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(null != intent){
			String from = intent.getStringExtra("from");
			// A newly created team is appended locally without reloading, and the empty-state
			// panel is hidden.
			if(from.equals("CreateTeamCompleteActivity")){
				TeamEntity team = (TeamEntity) intent.getSerializableExtra("TeamEntity");
				if(null != team){
					setNotDataVisibile(View.GONE,R.string.no_network,R.string.try_again);
					if(null != datas){
						datas.add(team);
					}
					noTeam = false;
					setView();
					if(null != adapter){
						adapter.notifyDataSetChanged();
					}
				}
			}else if(from.equals("TeamDetailsActivity")){
				TeamEntity team = (TeamEntity) intent.getSerializableExtra("TeamEntity");
				myNotifyDataChange(team);
			}
		}
	}
	
	/** 数据变化重新加载试图 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent && intent.getAction().equals("change_team_data_action")) {
				TeamEntity teamEntity = (TeamEntity) intent.getSerializableExtra("TeamEntity");
				myNotifyDataChange(teamEntity);
			}
		}
	};
	
	/**
	 * Replaces the first entry with the same team id in place and refreshes the list. If no id
	 * matches, nothing is added or changed.
	 */
	private void myNotifyDataChange(TeamEntity team){
		if (null != team && null != datas && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				TeamEntity t = (TeamEntity) datas.get(i);
				if (t.getTeamId().equals(team.getTeamId())) {
					datas.set(i, team);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
}
