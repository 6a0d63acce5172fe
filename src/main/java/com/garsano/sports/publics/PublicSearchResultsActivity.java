/*
 * Shows paged search results for one of four search kinds, picked by the int "type" in the
 * launching intent's "data" bundle: 1 and 3 search ball parks, 2 searches teams, 4 searches live
 * listings. onCreate reads the intent, builds only that kind's API object, list and adapter, binds
 * views, and then fires a first search. Each search sends JSON with the keyword, offset and
 * length. resultBack receives the reply under the request code given to the API call, parses it,
 * and then either replaces the list (refresh) or appends to it (loadMore), with page_index
 * counting loaded pages. A delayed handler message closes the pull indicator after a timeout, and
 * for teams a broadcast receiver swaps an edited team into the list in place.
 */
package com.garsano.sports.publics;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.NavigationActivity;
import com.garsano.sports.R;
import com.garsano.sports.api.BookingApi;
import com.garsano.sports.api.TeamApi;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.ballpark.adapter.LiveListAdapter;
import com.garsano.sports.modules.discovery.booking.BallFieldDetails;
import com.garsano.sports.modules.discovery.booking.BookingManager;
import com.garsano.sports.modules.discovery.booking.adapter.BookingAdapter;
import com.garsano.sports.modules.discovery.team.CreateTeamCompleteActivity;
import com.garsano.sports.modules.discovery.team.TeamDataChangeActivity;
import com.garsano.sports.modules.discovery.team.TeamDetailsActivity;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.modules.discovery.team.adapter.TeamListAdapter;
import com.garsano.sports.modules.me.newpage.FindMatchVideo;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索结果
 * 
 */
public class PublicSearchResultsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout results_back_btn;
	private PullToRefreshListView search_result_list;
	private RelativeLayout rl_not_search_data;
	private TextView public_nto_data_tv;
	private Button public_nto_data_btn;

	private String searchContext = "";
	private BookingApi bookingApi;
	private TeamApi teamApi;
	private BookingAdapter adapter;
	private TeamListAdapter teamAdapter;
	private LiveListAdapter liveAdapter;

	private List<BallFieldEntity> data;
	private List<Object> teamData;
	private List<LiveEntity> datas;
	/**
	 * currentOperation records whether the outstanding request is a refresh or a load-more, so
	 * resultBack knows whether to replace or append; it is a single field shared by all requests.
	 */
	private static final int LOADMORE = 2;
	private static final int REFRESH = 1;
	private int currentOperation = REFRESH;
	/**
	 * Pages already shown: set to 1 by a non-empty refresh and raised by each non-null load-more.
	 * For example, after a refresh a pull-up asks for offset 1 * 10 = 10, and the next one asks
	 * for 20.
	 */
	private int page_index = 0;
	private static final int PAGE_SIZE = 10;
	/**
	 * Used as the Handler message "what" value, not as a duration.
	 */
	public static final int REQUEST_TIME_OUT = -1;

	/**
	 * -1 means no type arrived in the intent; getIntentValue closes the screen in that case.
	 */
	private int type = -1;
	private String fromPage = "";
	private IntentFilter filter;
	private NavigationActivity context;

	private VideoApi videoApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_results_layout);
		getIntentValue();
		initObject();
		initView();
		initListener();
		mySetAdapter();
		startSearch(1);
	}

	private void mySetAdapter() {

		// BOTH enables pull-down, which reloads from offset 0, and pull-up, which loads the next
		// page.
		search_result_list.setMode(PullToRefreshBase.Mode.BOTH);

		search_result_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								PublicSearchResultsActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新显示的label
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						startSearch(REFRESH);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						startSearch(LOADMORE);
					}
				});
		// The adapter is chosen by search kind. Only kind 2 registers the receiver, which is why
		// onDestroy wraps unregisterReceiver in a try: for other kinds it was never registered,
		// and Android throws for an unknown receiver.
		switch (type) {
		case 1:
		case 3:
			search_result_list.setAdapter(adapter);
			break;
		case 2:
			search_result_list.setAdapter(teamAdapter);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// Android 13 and later take an export flag here; NOT_EXPORTED stops other apps
				// from delivering change_team_data_action to this screen.
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
			break;
		case 4:
			search_result_list.setAdapter(liveAdapter);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/**
	 * The parameter "type" is the operation (REFRESH or LOADMORE), while this.type is the search
	 * kind; the two must not be confused.
	 */
	private void startSearch(int type) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			// 如果超过6秒，则认为请求超时
			mHandler.sendEmptyMessageDelayed(REQUEST_TIME_OUT, 6 * 1000);
			if (!"".equalsIgnoreCase(searchContext)) {
				// currentOperation is updated only when a request is actually sent.
				this.currentOperation = type;
				switch (this.type) {
				case 1:
				case 3:
					// Request codes 1023, 1031 and 1067 must match the cases in resultBack, or the
					// reply is ignored.
					bookingApi.findBallPark(getParams(type), this, 1023);
					break;
				case 2:
					teamApi.findTeam(getParams(type), this, 1031);
					break;
				case 4:
					videoApi.findLiveList(getParams(type),
							PublicSearchResultsActivity.this, 1067);
					break;
				}
			} else {
				showToast("请输入要搜索的内容");
			}
		} else {
			showToast("网络连接错误,请检查网络");
			// When offline, the indicator is closed after 1 second instead of 6.
			mHandler.sendEmptyMessageDelayed(REQUEST_TIME_OUT, 1 * 1000);
		}
	}

	/**
	 * Builds the request body. For example, team search "abc" as a load-more with page_index 2
	 * gives {"teamName":"abc","offset":20,"length":10}. Live search reuses the ballParkName key,
	 * and an operation other than REFRESH or LOADMORE adds no offset.
	 */
	private String getParams(int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		switch (this.type) {
		case 1:
		case 3:
			map.put("ballParkName", searchContext);
			break;
		case 2:
			map.put("teamName", searchContext);
			break;
		case 4:
			map.put("ballParkName", searchContext);
			break;
		}

		if (type == REFRESH) {
			map.put("offset", 0);
		} else if (type == LOADMORE) {
			map.put("offset", page_index * PAGE_SIZE);
		}
		map.put("length", PAGE_SIZE);
		JSONObject json = new JSONObject(map);
		return json.toString();
	}

	/**
	 * Creates only the objects for the current kind, so the others stay null; it must run after
	 * getIntentValue has set type. Each adapter keeps the same list instance that refresh and
	 * loadMore later mutate.
	 */
	private void initObject() {
		switch (type) {
		case 1:
			bookingApi = new BookingApi();
			data = new ArrayList<BallFieldEntity>();
			adapter = new BookingAdapter(data, this);
			break;
		case 3:
			bookingApi = new BookingApi();
			data = new ArrayList<BallFieldEntity>();
			adapter = new BookingAdapter(data, this);
			break;
		case 2:
			teamApi = new TeamApi();
			teamData = new ArrayList<Object>();
			teamAdapter = new TeamListAdapter(teamData, this);
			filter = new IntentFilter();
			filter.addAction("change_team_data_action");
			break;
		case 4:
			videoApi = new VideoApi();
			datas = new ArrayList<LiveEntity>();
			// The live adapter gets the app's NavigationActivity, or null if none is open.
			context = getNav();
			liveAdapter = new LiveListAdapter(context, datas);
			break;
		}
	}

	/**
	 * Returns the first NavigationActivity in the app's activity list, or null when the list is
	 * null, empty or has none.
	 */
	private NavigationActivity getNav() {
		List<Activity> temp = app.getActivitys();
		if (temp != null && temp.size() > 0) {
			for (Activity a : temp) {
				if (a instanceof NavigationActivity) {
					return (NavigationActivity) a;
				}
			}
		}
		return null;
	}

	private void getIntentValue() {
		// Expects the keys "type", "from" and "SearchContent" inside a bundle stored under "data".
		Bundle b = getIntent().getBundleExtra("data");
		if (b != null) {
			type = b.getInt("type");
			fromPage = b.getString("from");
			searchContext = b.getString("SearchContent");
		}

		if (type == -1 || searchContext == null) {
			// finish() only schedules closing, so onCreate still runs the remaining setup steps
			// after this.
			finish();
			showToast("数据异常");
		}
	}

	@Override
	public void initView() {
		super.initView();
		results_back_btn = (LinearLayout) getViewById(R.id.results_back_btn);
		search_result_list = (PullToRefreshListView) getViewById(R.id.search_result_list);
		rl_not_search_data = (RelativeLayout) getViewById(R.id.rl_not_search_data);
		public_nto_data_tv = (TextView) getViewById(R.id.public_nto_data_tv);
		public_nto_data_btn = (Button) getViewById(R.id.public_nto_data_btn);
	}

	@Override
	public void initListener() {
		super.initListener();
		results_back_btn.setOnClickListener(this);
		search_result_list.setOnItemClickListener(this);
		public_nto_data_btn.setOnClickListener(this);
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		// param[0] must be the Integer request code and param[1] the response string. Any cast or
		// parse exception is logged and swallowed, which leaves the list unchanged.
		if (param != null && param.length > 0) {
			try {
				int type = (Integer) param[0];
				String result = (String) param[1];
				switch (type) {
				case 1023:
					List<BallFieldEntity> ballFieldList = BookingManager
							.getBallFieldList(result, this);
					if (currentOperation == REFRESH) {
						if (ballFieldList != null && ballFieldList.size() > 0) {
							refresh(ballFieldList);
						} else {
							// An empty or null page is passed as null so refresh shows the no-data
							// panel instead of an empty list.
							refresh(null);
						}
					} else if (currentOperation == LOADMORE) {
						loadMore(ballFieldList);
					}
					break;
				case 1031:
					// The parsed teams are copied into a new list, so this list is never null when
					// it reaches the checks below.
					List<Object> nearbyTeam = new ArrayList<Object>();
					nearbyTeam
							.addAll(TeamManager.parseMyTeamData(result, this));
					if (currentOperation == REFRESH) {
						if (nearbyTeam != null && nearbyTeam.size() > 0) {
							refresh(nearbyTeam);
						} else {
							refresh(null);
						}
					} else if (currentOperation == LOADMORE) {
						loadMore(nearbyTeam);
					}
					break;
				case 1067:
					List<LiveEntity> liveDatas = VideoManager.parseLiveData(
							result, this);
					if (currentOperation == REFRESH) {
						if (liveDatas != null && liveDatas.size() > 0) {
							refresh(liveDatas);
						} else {
							refresh(null);
						}
					} else if (currentOperation == LOADMORE) {
						loadMore(liveDatas);
					}
					break;
				}
			} catch (Exception e) {
				Log.i("Leo", "SearchResultsActivity_error_1:" + e.toString());
			}
		}
	}

	/**
	 * A null result leaves page_index unchanged, while a non-null list, even an empty one,
	 * advances it. The pull indicator is closed in every case.
	 */
	private void loadMore(Object object) {
		if (object != null) {
			page_index++;
			switch (type) {
			case 1:
			case 3:
				@SuppressWarnings("unchecked")
				List<BallFieldEntity> ballFieldList = (List<BallFieldEntity>) object;
				if (data != null) {
					data.addAll(ballFieldList);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					// With no existing list, the result is stored without notifying any adapter.
					data = ballFieldList;
				}
				break;
			case 2:
				@SuppressWarnings("unchecked")
				List<Object> teamListTemp = (List<Object>) object;
				if (teamData != null) {
					teamData.addAll(teamListTemp);

					if (teamAdapter != null) {
						teamAdapter.notifyDataSetChanged();
					}
				} else {
					teamData = teamListTemp;
				}
				break;
			case 4:
				@SuppressWarnings("unchecked")
				List<LiveEntity> liveTemp = (List<LiveEntity>) object;
				if (datas != null) {
					datas.addAll(liveTemp);
				}
				// For live listings the adapter is notified even when datas is null.
				if (liveAdapter != null) {
					liveAdapter.notifyDataSetChanged();
				}
				break;
			}

		}
		if (search_result_list.isRefreshing()) {
			search_result_list.onRefreshComplete();
		}
	}

	private void refresh(Object object) {
		if (object != null) {
			// After a non-empty refresh, exactly the first page is on screen, so the next
			// load-more starts at offset 1 * PAGE_SIZE.
			page_index = 1;
			rl_not_search_data.setVisibility(View.GONE);
			switch (type) {
			case 1:
			case 3:
				@SuppressWarnings("unchecked")
				List<BallFieldEntity> ballFieldList = (List<BallFieldEntity>) object;
				if (data != null) {
					// The list is cleared and refilled in place, because the existing adapter
					// holds this same list instance.
					data.clear();
					data.addAll(ballFieldList);

				} else {
					data = ballFieldList;

				}
				if (adapter == null) {
					adapter = new BookingAdapter(data,
							PublicSearchResultsActivity.this);
				}
				search_result_list.setAdapter(adapter);
				break;
			case 2:
				@SuppressWarnings("unchecked")
				List<Object> teamList = (List<Object>) object;
				if (teamData != null) {
					teamData.clear();
					teamData.addAll(teamList);
				} else {
					teamData = teamList;
				}
				if (teamAdapter == null) {
					teamAdapter = new TeamListAdapter(teamData, this);
				}
				search_result_list.setAdapter(teamAdapter);
				break;
			case 4:
				@SuppressWarnings("unchecked")
				List<LiveEntity> liveTemp = (List<LiveEntity>) object;
				if (datas != null) {
					datas.clear();
					datas.addAll(liveTemp);
				} else {
					datas = liveTemp;
				}
				if (liveAdapter == null) {
					liveAdapter = new LiveListAdapter(getNav(), datas);
				}
				search_result_list.setAdapter(liveAdapter);
				break;
			}
			if (search_result_list.isRefreshing()) {
				search_result_list.onRefreshComplete();
			}

		} else {
			// On the empty path the previous rows remain, and the pull indicator is left for the
			// timeout message to close.
			rl_not_search_data.setVisibility(View.VISIBLE);
			public_nto_data_tv.setText("没有找到相关数据,重新换个关键字试试?");
			public_nto_data_btn.setText("再试一次");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.results_back_btn:
			finish();
			break;
		case R.id.public_nto_data_btn:
			// The retry button shown by the no-data panel also just closes the screen.
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (type) {
		case 1:
			// The pull-to-refresh list counts its header row as position 0, so the item index is
			// position - 1; tapping the first row gives position 1 and index 0.
			if (data != null && data.size() > position - 1) {
				BallFieldEntity e = data.get(position - 1);
				if (e != null) {
					Bundle b = new Bundle();
					b.putSerializable("BallFieldEntity", e);

					gotoActivity(BallFieldDetails.class, b);
				}
			}
			break;
		case 2:
			if (teamData != null && teamData.size() > position - 1) {
				TeamEntity team = (TeamEntity) teamData.get(position - 1);
				if (team != null) {
					Bundle teamBundle = new Bundle();
					teamBundle.putSerializable("TeamEntity", team);
					gotoActivity(TeamDetailsActivity.class, teamBundle);
				}
			}
			break;
		case 3:
			// Kind 3 is a home-court picker: it sends the chosen park back with action
			// "choose_homecourt_result" to the screen named in "from". Any other "from" value does
			// nothing, and kind 4 has no click handling.
			int index = position - 1;
			if (index >= 0 && data.size() > index) {
				BallFieldEntity ballFieldEntity = data.get(index);
				Intent intent = new Intent();
				intent.setAction("choose_homecourt_result");
				intent.putExtra("BallFieldEntity", ballFieldEntity);
				if (fromPage.equals("CreateTeamCompleteActivity")) {
					intent.setClass(this, CreateTeamCompleteActivity.class);
					startActivity(intent);
				} else if (fromPage.equals("TeamDataChangeActivity")) {
					intent.setClass(this, TeamDataChangeActivity.class);
					startActivity(intent);
				} else if (fromPage.equals("FindMatchVideo")) {
					intent.setClass(this, FindMatchVideo.class);
					startActivity(intent);
				}
			}
			break;
		}
	}

	/**
	 * The handler only closes a refresh still in progress; it does not stop the request or discard
	 * its later reply.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_TIME_OUT:
				if (search_result_list.isRefreshing()) {
					search_result_list.onRefreshComplete();
				}
				break;
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects the edited team as a serializable "TeamEntity" extra.
			if (intent != null
					&& intent.getAction().equals(
							"change_team_data_action")) {
				TeamEntity teamEntity = (TeamEntity) intent
						.getSerializableExtra("TeamEntity");
				myNotifyDataChange(teamEntity);
			}
		}
	};

	/**
	 * Scans the list linearly and replaces only the first entry whose teamId matches, then redraws
	 * the list. A team that is not in the results is ignored.
	 */
	private void myNotifyDataChange(TeamEntity team) {
		// 先检查adapter里面是否有这个entity，如果有就替换，没有就不做处理
		if (type != 2 || team == null || teamData == null
				|| teamData.size() <= 0) {
			return;
		}

		for (int a = 0; a < teamData.size(); a++) {
			TeamEntity t = (TeamEntity) teamData.get(a);
			if (t.getTeamId().equals(team.getTeamId())) {
				teamData.set(a, team);
				teamAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

}
