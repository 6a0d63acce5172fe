/*
 * Shows a pull-to-refresh list of nearby teams, fetched by location and paged ten at a time.
 * initData sends request code 1012 to load the first page or 1013 to load the next one. TeamApi
 * answers through resultBack, which parses the body with TeamManager and passes it to refreshData
 * or loadMoreData; both fill the shared datas list that backs the adapter. If no current city is
 * known, one location lookup is started, and its result arrives as handler message 999, which
 * retries the load. A change_team_data_action broadcast swaps an edited team into the list in
 * place, and delayed handler messages either end a stuck refresh spinner or show the no-network
 * state.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.MyApplication;
import com.garsano.sports.R;
import com.garsano.sports.api.TeamApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.discovery.CommonShellActivity;
import com.garsano.sports.modules.discovery.team.adapter.TeamListAdapter;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.publics.PublicSearchActivity;
import com.garsano.sports.utils.BaiDuLocationUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private IntentFilter filter;
	// UI
	private LinearLayout team_title_left_btn;
	private LinearLayout team_title_right_btn;
	private ImageView team_title_left_ico;
	private PullToRefreshListView team_listview;

	private View include_not_data;
	private TextView public_nto_data_tv;
	private Button public_nto_data_btn;
	private LinearLayout team_back_btn;
	// Object
	private TeamListAdapter adapter;
	private TeamApi teamApi;
	private List<Object> datas;
	private List<BallFieldEntity> list;
	private BaiDuLocationUtils baiduUtils;
	private BDLocation location;
	/**
	 * True until the first load that finds no known city. That load starts a location lookup and
	 * clears this flag, so a second such load shows the no-location state instead. A pull-down
	 * sets it back to true.
	 */
	private boolean isFristGetLocation = true;
	/**
	 * Cleared by the first load that finds a network, so the shell activity's wait dialog is shown
	 * only for that load.
	 */
	private boolean isFristInitData = true;
	private boolean isShare = false;
	/**
	 * Number of pages already shown. refreshData sets it to 1 and each non-empty loadMoreData adds
	 * 1, so the next page's offset is page_index * PAGE_SIZE.
	 */
	private int page_index = 0;
	private final static int PAGE_SIZE = 10;

	/**
	 * The host activity, cast in initObject; the fragment needs a CommonShellActivity host for its
	 * wait dialog and setViewState.
	 */
	private CommonShellActivity shellActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initObject();
	}

	/**
	 * Starts a load for request code type: 1012 fetches offset 0, 1013 fetches the next page, and
	 * any other code sends nothing. Without a network no request is made; instead message -2 is
	 * posted one second later.
	 */
	private void initData(int type) {
		if (NetworkUtils.isNetwork(getActivity())) {
			if (isFristInitData) {
				isFristInitData = false;
				if (shellActivity.dialog != null && !shellActivity.dialog.isShowing()) {
					shellActivity.dialog.show();
				}
			}
			// Coordinates are used only when a current city name is set and is not the
			// unknown-city marker; otherwise the location path below runs.
			if (Constants.currentCity.length() > 0 && !Constants.currentCity.equals("未知")) {
				switch (type) {
				case 1012:
					teamApi.getAboutTeam(Constants.lat, Constants.lng, 0, PAGE_SIZE, this, type);
					break;
				case 1013:
					// Example: after a refresh page_index is 1, so this asks for offset 10, size
					// 10. A non-empty answer raises page_index to 2, and the next pull asks for
					// offset 20.
					teamApi.getAboutTeam(Constants.lat, Constants.lng, page_index * PAGE_SIZE, PAGE_SIZE, this, type);
					break;
				default:
					break;
				}
			} else {
				// The lookup result comes back as message 999, which calls initData(1012) again.
				// If the city is still unset by then, this flag is already false, so the
				// no-location state is shown.
				if (isFristGetLocation) {
					baiduUtils.getMyBDLocation();
					isFristGetLocation = false;
				} else {
					getBaseFA().showToast("无法获取您当前的位置信息");
					public_nto_data_btn.setVisibility(View.INVISIBLE);
					shellActivity.setViewState(include_not_data, View.VISIBLE, R.string.no_location, R.string.try_again);
				}
			}
		} else {
			if (team_listview != null) {
				// Only posted once the list view exists, since message -2 calls onRefreshComplete
				// on it.
				mHandler.sendEmptyMessageDelayed(-2, 1000);
			}
		}
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);

		if (shellActivity.dialog != null && shellActivity.dialog.isShowing()) {
			shellActivity.dialog.dismiss();
		}

		try {
			if (param != null && param.length > 0) {
				int type = (Integer) param[0];
				String result = (String) param[1];
				switch (type) {
				case 1012:
					refreshData(TeamManager.getNearbyTeam(result, getContext()));
					break;
				case 1013:
					loadMoreData(TeamManager.getNearbyTeam(result, getContext()));
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			Log.i("Leo", "TeamFragment_error_1:" + e.toString());
		}
	}

	private BaseFragmentActivity getBaseFA() {
		// Requires the host activity to be a BaseFragmentActivity, for showToast and gotoActivity.
		return ((BaseFragmentActivity) getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.team_fragment_layout, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A restored fragment keeps none of its views, so this setup runs on every creation.
		initView(getView());
		initListener();
		initData(1012);
		// On API 33 and above the not-exported flag is passed, so only broadcasts from this app
		// reach the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}
	}

	// 接收广播，修改球队信息后刷新页面
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals("change_team_data_action")) {
				// The edited team arrives as a serialized TeamEntity extra and replaces the list
				// entry that has the same team id.
				TeamEntity teamEntity = (TeamEntity) intent.getSerializableExtra("TeamEntity");
				myNotifyDataChange(teamEntity);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending 999, -1 and -2 messages so none of them touches views after the fragment
		// is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if (baiduUtils != null) {
			baiduUtils.stopBDLocation();
		}
		// unregisterReceiver throws if the receiver was never registered, for example when
		// onActivityCreated did not run, so that error is swallowed.
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	private void setView() {
		try {
			if (MyApplication.getInstance().getCurrentUser() != null) {// 有登录用户,显示左侧按钮
				team_title_left_btn.setVisibility(View.VISIBLE);
			} else {// 没登录用户,左侧按钮隐藏
				team_title_left_btn.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			Log.i("Leo", "TeamFragment_error_1:" + e.toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked again on every resume, so the left button follows logins and logouts made on
		// other screens.
		setView();
	}

	private void initObject() {
		list = new ArrayList<BallFieldEntity>();
		datas = new ArrayList<Object>();
		adapter = new TeamListAdapter(datas, getActivity());
		teamApi = new TeamApi();
		// 999 is the message code that mHandler matches as a location result.
		baiduUtils = new BaiDuLocationUtils(getActivity(), mHandler, 999);
		filter = new IntentFilter();
		filter.addAction("change_team_data_action");
		shellActivity = (CommonShellActivity) getActivity();
	}

	@Override
	public void initView(View v) {
		super.initView(v);
		team_title_left_btn = (LinearLayout) v.findViewById(R.id.team_title_left_btn);
		team_title_right_btn = (LinearLayout) v.findViewById(R.id.team_title_right_btn);
		team_title_left_ico = (ImageView) v.findViewById(R.id.team_title_left_ico);

		team_listview = (PullToRefreshListView) getViewById(v, R.id.team_listview);

		include_not_data = getViewById(v, R.id.include_not_data);
		public_nto_data_tv = (TextView) getViewById(v, R.id.public_nto_data_tv);
		public_nto_data_btn = (Button) getViewById(v, R.id.public_nto_data_btn);

		team_back_btn = (LinearLayout) getViewById(v, R.id.team_back_btn);

		// The first empty state depends only on connectivity; a later load or failure replaces it.
		if (NetworkUtils.isNetwork(getActivity())) {
			shellActivity.setViewState(include_not_data, View.GONE, 0, 0);
		} else {
			shellActivity.setViewState(include_not_data, View.VISIBLE, R.string.no_network,
					R.string.try_again);
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		team_title_left_btn.setOnClickListener(this);
		team_title_right_btn.setOnClickListener(this);
		public_nto_data_btn.setOnClickListener(this);
		team_back_btn.setOnClickListener(this);
		team_listview.setOnItemClickListener(this);
		mySetAdapter();
	}

	private void mySetAdapter() {
		// BOTH turns on pull-down to reload the first page and pull-up to load the next one.
		team_listview.setMode(PullToRefreshBase.Mode.BOTH);
		team_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Lets this refresh try one new location lookup if the city is still unknown.
				isFristGetLocation = true;
				initData(1012);
				// Restarts the 5 second timeout so only the latest pull's message -1 can end the
				// spinner. A normal result ends it sooner through refreshData or loadMoreData.
				mHandler.removeMessages(-1);
				mHandler.sendEmptyMessageDelayed(-1, 5000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				initData(1013);
				mHandler.removeMessages(-1);
				mHandler.sendEmptyMessageDelayed(-1, 5000);
			}
		});
		team_listview.setAdapter(adapter);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				// With a non-null location the first page is loaded again. The lookup is stopped
				// either way, so only one fix is used.
				case 999:
					location = (BDLocation) msg.obj;
					if (location != null) {
						initData(1012);
					}
					if (baiduUtils != null) {
						baiduUtils.stopBDLocation();
					}
					break;
				case -1:// listveiw 请求超时, 回到初始状态
					team_listview.onRefreshComplete();
					break;
				// The no-network path from initData. The activity check keeps the toast and the
				// cast away from a detached fragment.
				case -2:
					team_listview.onRefreshComplete();
					if (include_not_data != null && getActivity() != null) {
						getBaseFA().showToast("网络连接错误,请稍候再试..");
						shellActivity.setViewState(include_not_data, View.VISIBLE, R.string.no_network,
								R.string.try_again);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_nto_data_btn:
			// The retry button reloads the first page only when a network is present; otherwise a
			// toast is shown and the empty view stays.
			if (NetworkUtils.isNetwork(getActivity()))
				initData(1012);
			else
				getBaseFA().showToast("网络无法接连..");
			break;
		case R.id.team_back_btn:
			getActivity().finish();
			break;
		case R.id.team_title_left_btn:
			getBaseFA().gotoActivity(MyTeamListActivity.class);
			break;
		case R.id.team_title_right_btn:
			Bundle b = new Bundle();
			// The value 2 is handed to PublicSearchActivity under the key type.
			b.putInt("type", 2);
			getBaseFA().gotoActivity(PublicSearchActivity.class, b);
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the list contents with a fresh first page and resets paging to one page. A null or
	 * empty result keeps the old rows and the empty view as they are. The spinner is ended in
	 * every case.
	 */
	public void refreshData(List<Object> list) {
		page_index = 1;
		if (list != null && list.size() > 0) {
			if (include_not_data.getVisibility() == View.VISIBLE) {
				shellActivity.setViewState(include_not_data, View.GONE, 0, 0);
			}
			if (datas != null) {
				datas.clear();
				datas.addAll(list);
			} else {
				datas = list;
			}
			if (adapter != null) {
				// Setting the adapter again redraws the list from its start after its contents
				// were replaced.
				team_listview.setAdapter(adapter);
			}
		}
		team_listview.onRefreshComplete();
	}

	public void loadMoreData(List<Object> list) {
		// page_index grows only on a non-empty page, so an empty answer makes the next pull ask
		// for the same offset again.
		if (list != null && list.size() > 0) {
			page_index += 1;
			if (datas != null) {
				datas.addAll(list);
			} else {
				datas = list;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		team_listview.onRefreshComplete();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This flag is only written here; nothing in this class reads it back.
		outState.putBoolean("isRecycle", true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is treated as one-based: position 1 reads datas index 0.
		Object object = datas.get(position - 1);
		if (object instanceof TeamEntity) {
			TeamEntity team = (TeamEntity) object;
			if (team != null) {
				Bundle b = new Bundle();
				b.putSerializable("TeamEntity", team);
				b.putString("fromPage", "NavigationActivity");
				getBaseFA().gotoActivity(TeamDetailsActivity.class, b);
			}
		}
	}

	// 接收到球队发生变化后的事件，更新球队的相关数据并且刷新相应的UI
	public void myNotifyDataChange(TeamEntity teamEntity) {
		// Finds the first entry with the same team id, swaps in the new object and redraws. If no
		// entry matches, nothing changes.
		if (teamEntity != null && teamEntity != null && datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				Object o = datas.get(i);
				if (o instanceof TeamEntity) {
					TeamEntity t = (TeamEntity) o;
					if (t.getTeamId().equals(teamEntity.getTeamId())) {
						datas.set(i, teamEntity);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}
}
