/*
 * Searches teams by name into a pull-to-refresh list with pages of 10, lets the user pick one, or
 * creates a team named after the search text, and passes the chosen TeamEntity to FindMatchVideo.
 * An initial list and a selected team may arrive in the intent's "data" bundle. The keyboard
 * search key and pull gestures call startSearch, which records currentOperation and calls
 * teamApi.findTeam with code 1031. resultBack then uses that code and currentOperation to either
 * replace the list or append to it. Creating a team calls addTeam with code 1016 and navigates
 * once a team is parsed from the reply. Delayed handler messages end the refresh spinner if no
 * reply comes.
 */
package com.garsano.sports.modules.me.newpage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.MyApplication;
import com.garsano.sports.R;
import com.garsano.sports.api.TeamApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.modules.discovery.team.adapter.CommonSelectAdapter;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class SelectTeamActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
	/**
	 * Key under which the chosen team bundle is passed to gotoActivity.
	 */
	public static final String SELECT_LIVE_TEAM = "select_live_team";
	private LinearLayout find_search_back_btn;
	private EditText find_search_et;
	private PullToRefreshListView team_result_list;
	private TeamApi teamApi;
	private List<TeamEntity> teams;
	/**
	 * Number of pages already loaded, which sets the next offset. After a refresh it is 1, so
	 * "load more" asks for offset 10. After that load it becomes 2, and the next offset is 20.
	 */
	private int page_index = 0;
	private static final int PAGE_SIZE = 10;
	private TextView create_team_tv;
	private LinearLayout ll_create_team;
	private Button public_nto_data_btn;
	private TextView public_nto_data_tv;
	private CommonSelectAdapter adapter;
	private TeamEntity team;
	/**
	 * Position of the passed team within the passed list, or -1 when it isn't there.
	 */
	private int currentIndex = -1;
	private String ballParkId="";
	private String searchContent = "";
	/**
	 * Read when the 1031 reply arrives, so a newer search started before the reply decides whether
	 * that reply replaces the list or appends to it.
	 */
	private int currentOperation = 1;// 1为刷新，2为加载
	private static final int REFRESH = 1;
	private static final int LOADMORE = 2;
	/**
	 * Message -1 only ends a running refresh. Message -2 also shows a network error toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				if (team_result_list != null
						&& team_result_list.isRefreshing()) {
					team_result_list.onRefreshComplete();
				}
				break;
			case -2:
				if (team_result_list != null
						&& team_result_list.isRefreshing()) {
					team_result_list.onRefreshComplete();
				}
				showToast("网络连接错误,请稍候再试..");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_video_select_team_layout);
		getIntentValue();
		initObject();
		initView();
		initListener();
		mySetAdapter();
	}

	@Override
	public void initView() {
		super.initView();
		find_search_back_btn = (LinearLayout) getViewById(R.id.find_search_back_btn);
		find_search_et = (EditText) getViewById(R.id.find_search_et);
		team_result_list = (PullToRefreshListView) getViewById(R.id.team_result_list);
		ll_create_team = (LinearLayout) getViewById(R.id.ll_create_team);
		create_team_tv = (TextView) getViewById(R.id.create_team_tv);
		public_nto_data_tv = (TextView) getViewById(R.id.public_nto_data_tv);
		public_nto_data_btn = (Button) getViewById(R.id.public_nto_data_btn);
		public_nto_data_btn.setVisibility(View.GONE);
	}

	private void mySetAdapter() {
		// Pulling down starts a new first-page search, and pulling up asks for the next page.
		team_result_list.setMode(PullToRefreshBase.Mode.BOTH);
		team_result_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						startSearch(REFRESH, searchContent);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						startSearch(LOADMORE, searchContent);
					}

				});
		team_result_list.setAdapter(adapter);
		// When the passed team isn't in the passed list, the list is reduced to that single team,
		// which is shown as selected.
		if(currentIndex==-1&&team!=null){
			teams.clear();
		    teams.add(team);
		    adapter.setIndex(0);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		find_search_back_btn.setOnClickListener(this);
		create_team_tv.setOnClickListener(this);
		find_search_et.setOnEditorActionListener(this);
		team_result_list.setOnItemClickListener(this);
	}

	private void initObject() {
		teamApi = new TeamApi();
		// The adapter is built over this same list object. refresh, loadMore and mySetAdapter
		// change its contents in place rather than replacing it.
		if (teams == null) {
			teams = new ArrayList<TeamEntity>();
		}
		adapter = new CommonSelectAdapter(teams, this, 1, currentIndex);
	}

	private void getIntentValue() {
		try {
			// Without a "data" bundle this throws, and the catch leaves teams null and
			// currentIndex at -1. initObject then creates an empty list.
			teams = (List<TeamEntity>) getIntent().getBundleExtra("data")
					.getSerializable("Teams");
			team =  (TeamEntity) getIntent().getBundleExtra("data")
					.getSerializable("Team");
			ballParkId = getIntent().getBundleExtra("data").getString("BallParkId");
			currentIndex = getCurrentIndex();
		} catch (Exception e) {
			Log.i("Leo", "SelectTeamActivity_error_1:" + e.toString());
		}
	}

	private int getCurrentIndex() {
		if (teams != null && team != null) {
			for (int i = 0; i < teams.size(); i++) {
				// Teams are matched by team id, and the first match wins.
				if (teams.get(i).getTeamId().equals(team.getTeamId())) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try {
			dismissDialog();
			// The request code comes first and the raw reply second.
			int type = (Integer) param[0];
			String result = (String) param[1];
			switch (type) {
			// Reply to addTeam. The parsed team is added to the shared team list before being
			// handed on.
			case 1016:
				TeamEntity newTeam = TeamManager
						.getTeamByResult(result, this);
				if (newTeam != null) {
					Constants.getMyTeams().add(newTeam);
					Bundle b = new Bundle();
					b.putSerializable("Team", newTeam);
					gotoActivity(FindMatchVideo.class, b, SELECT_LIVE_TEAM);
				}
				break;
			case 1031:
				List<TeamEntity> tempTeams = TeamManager.parseMyTeamData(
						result, this);
				if (currentOperation == REFRESH) {
					if (tempTeams != null && tempTeams.size() > 0) {
						refresh(tempTeams);
					} else {
						// An empty or failed parse still goes through refresh, which then shows
						// the "team not found" message and offers to create a team from the search
						// text.
						refresh(null);
					}
				} else if (currentOperation == LOADMORE) {
					loadMore(tempTeams);
				}
				break;
			}
		} catch (Exception e) {
			Log.i("Leo", "SelectTeamActivity_error_2:" + e.toString());
		}
	}

	private void loadMore(List<TeamEntity> tempTeams) {
		// A null list makes addAll throw after page_index has already grown, and resultBack's
		// catch logs it. The spinner is then ended by the delayed -1 message.
		page_index++;
		if (teams != null){
			teams.addAll(tempTeams);
			if (adapter != null) {
				adapter.setIndex(-1);
				adapter.notifyDataSetChanged();
			}
		}
		if (team_result_list != null && team_result_list.isRefreshing()) {
			team_result_list.onRefreshComplete();
		}
	}

	private void refresh(List<TeamEntity> tempTeams) {
		// A refresh always fetches offset 0, so one page is now loaded.
		page_index = 1;
		teams.clear();
		if (tempTeams != null) {
			ll_create_team.setVisibility(View.GONE);
			teams.addAll(tempTeams);
		} else {
			public_nto_data_tv.setText("没有找到该球队");
			ll_create_team.setVisibility(View.VISIBLE);
			create_team_tv.setText("添加一个球队: " + searchContent);
		}
		if (adapter == null) {
			adapter = new CommonSelectAdapter(teams, this, 1,currentIndex);
		}
		adapter.setIndex(-1);
		// Setting the adapter again redraws the list from the refilled teams.
		team_result_list.setAdapter(adapter);
		if (team_result_list != null && team_result_list.isRefreshing()) {
			team_result_list.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_search_back_btn:
			finish();
			break;
		case R.id.create_team_tv:
			if (NetworkUtils.isNetworkAvailable(this)) {
				teamApi.addTeam(getTeamJson(), this,
						1016);
			} else {
				showToast("网络连接错误,请检查网络");
			}
			break;
		}
	}

	private String getTeamJson() {
		String s = "";
		// An empty string is returned unless there is search text and a current user. The logo
		// name ends in a random index from 0 to 47.
		if (searchContent.length() > 0 && app.getCurrentUser() != null) {
			TeamEntity myTeam = new TeamEntity();
			myTeam.setTeamName(searchContent);
			myTeam.setAuthorUserId(MyApplication.getInstance().getCurrentUser()
					.getUserId());
			myTeam.setTeamHomeCourt(ballParkId);
			myTeam.setTeamLogo("http://cdn.example/teamDefaultLogo%2Fteam_system_logo_"
					+ new Random().nextInt(48) + ".png");
			s = JSON.toJSONString(myTeam);
		}
		return s;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 3 is the IME search action.
		if (actionId == 3) {
			if (NetworkUtils.isNetworkAvailable(this)) {
				searchContent = find_search_et.getText().toString().trim();
				if (searchContent != null && searchContent.length() > 0) {
					InputMethodManager manager = ((InputMethodManager) this
							.getSystemService(Context.INPUT_METHOD_SERVICE));
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					showDialog();
					startSearch(REFRESH, searchContent);
				} else {
					showToast("请输入要搜索的内容");
				}
				// True only when online, so that offline key presses fall through to default
				// handling.
				return true;
			} else {
				showToast("网络连接错误,请检查网络");
			}
		}
		return false;
	}

	private void startSearch(int type, String content) {
		if (content != null && content.length() >= 1) {
			if (NetworkUtils.isNetworkAvailable(this)) {
				currentOperation = type;
				teamApi.findTeam(getParams(type), this,
						1031);
				// Any pending timeout is cleared first, so repeated searches keep a single
				// 6-second fallback that ends the spinner if no reply comes.
				mHandler.removeMessages(-1);
				mHandler.sendEmptyMessageDelayed(-1, 6 * 1000);
			} else {
				// When offline, the spinner is ended after one second with an error toast.
				mHandler.sendEmptyMessageDelayed(-2, 1000);
			}
		} else {
			showToast("请输入搜索内容");
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 500);
		}
	}

	private String getParams(int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("teamName", searchContent);
		if (type == REFRESH) {
			// A refresh always asks for offset 0. A load-more starts after the pages already held.
			map.put("offset", 0);
		} else if (type == LOADMORE) {
			map.put("offset", page_index * PAGE_SIZE);
		}
		map.put("length", PAGE_SIZE);
		JSONObject json = new JSONObject(map);
		return json.toString();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// List positions are one above indexes into teams, so position 1 selects teams.get(0).
			// An out-of-range position throws, and the catch logs it.
			adapter.setIndex(position-1);
			adapter.notifyDataSetChanged();
			TeamEntity teamEntity = teams.get(position - 1);
			Bundle b = new Bundle();
			b.putSerializable("Team", teamEntity);
			gotoActivity(FindMatchVideo.class, b, SELECT_LIVE_TEAM);
		} catch (Exception e) {
			Log.i("Leo", "SelectTeamActivity_error_3:" + e.toString());
		}
	}

	@Override
	public Context getContext() {
		return this;
	}
}
