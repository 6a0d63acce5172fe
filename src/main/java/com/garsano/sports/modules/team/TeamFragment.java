/*
 * Lists teams near the user in a pull-to-refresh list backed by a shared datas list. initData
 * calls getAboutTeam with Constants.lat and lng, tagging a refresh 1012 (offset 0) and a load-more
 * 1013 (offset page_index * PAGE_SIZE). When the current city is unknown, it asks once for a
 * location instead, and the result comes back to mHandler as message 999, which triggers a
 * refresh. Results land in refreshData or loadMoreData. A "change_team_data_action" broadcast
 * replaces one team in place, and tapping a row opens TeamDetailsActivity.
 */
package com.garsano.sports.modules.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.MyApplication;
import com.garsano.sports.NavigationActivity;
import com.garsano.sports.R;
import com.garsano.sports.api.TeamApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.team.adapter.TeamListAdapter;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.publics.PublicSearchActivity;
import com.garsano.sports.utils.BaiDuLocationUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：球队界面
 */
public class TeamFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private LinearLayout team_title_left_btn,team_title_right_btn;// 顶部左右按钮
	private PullToRefreshListView team_listview;
	private BaiDuLocationUtils baiduUtils;
	private TeamListAdapter adapter;// 适配器
	private List<Object> datas;// 数据源
	private List<BallFieldEntity> list;// 数据源
	private BDLocation location;
	/**
	 * Allows a single location attempt per refresh cycle; a pull-down resets it, and a second
	 * failure shows the no-location state instead of asking again.
	 */
	private boolean isFristGetLocation = true;
	private static final int PAGE_SIZE = 10;
	/**
	 * Number of pages loaded; a refresh sets it to 1 and each non-empty load-more adds one, so
	 * after a refresh and two loads the next offset is 3 * 10 = 30.
	 */
	private int page_index = 0;
	private ImageView team_title_left_ico;
	private TeamApi teamApi;
	private boolean isShare = false;// 是否是分享
	private IntentFilter filter;
	private  Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if(msg!=null)
			{
				switch (msg.what) {
				// After a fix arrives, the location client is stopped whether or not the fix is
				// null; initData reads Constants.lat and lng, not this field.
				case 999:// 定位结果
				location=(BDLocation) msg.obj;
					if(location!=null)
					{
						initData(1012);
					}
					if(baiduUtils!=null)
					{
						baiduUtils.stopBDLocation();
					}
					break;
				// -1 only ends the refresh indicator; the pull listeners post it after 5 s so the
				// spinner stops even if no reply arrives.
				case -1:
					team_listview.onRefreshComplete();
					break;
				// -2 is posted by initData when there is no network; it ends the refresh and shows
				// the no-network empty state with a retry button.
				case -2:
					team_listview.onRefreshComplete();
					if(include_not_data!=null && getActivity()!=null)
					{
						getBaseFA().showToast("网络连接错误,请稍候再试..");
						((NavigationActivity)getActivity()).setViewState(include_not_data, public_nto_data_tv,public_nto_data_btn, View.VISIBLE, getString(R.string.no_network), getString(R.string.try_again));
						getBaseFA().showToast("网络连接错误,请稍候再试..");
					}
					break;
				default:
					break;
				}
			}
		}
	};
	private View include_not_data;
	private TextView public_nto_data_tv;
	private Button public_nto_data_btn;

	/** BroadcastReceiver */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action.equals("change_team_data_action")) {
					TeamEntity teamEntity = (TeamEntity) intent.getSerializableExtra("TeamEntity");
					myNotifyDataChange(teamEntity);
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initObject();
	}
	
	// 1012: 刷新, 1013: 加载更多
	private void initData(int wParam) {
		if(NetworkUtils.isNetwork(getActivity())){
			// Requests go out only when a city is known and is not "未知"; otherwise the location
			// path runs.
			if(Constants.currentCity.length()>0&&!Constants.currentCity.equals("未知")){
				 switch (wParam) {
				case 1012:
					teamApi.getAboutTeam(Constants.lat, Constants.lng,0, PAGE_SIZE,getBaseFA(),wParam);
					break;
				case 1013:
					teamApi.getAboutTeam(Constants.lat, Constants.lng,page_index * PAGE_SIZE, PAGE_SIZE,getBaseFA(),wParam);
					break;
				}
			}else{
				if(isFristGetLocation){
					baiduUtils.getMyBDLocation();
					isFristGetLocation = false;
				}else{
					getBaseFA().showToast("无法获取您当前的位置信息");
					public_nto_data_btn.setVisibility(View.INVISIBLE);
					((NavigationActivity)getActivity()).setViewState(include_not_data, public_nto_data_tv,public_nto_data_btn, View.VISIBLE, getString(R.string.no_location), getString(R.string.try_again));
					getBaseFA().showToast("网络连接错误,请稍候再试..");
				}
			}
		}else{
			if(team_listview!=null){
				// The no-network state is shown after a 1 s delay through the handler rather than
				// straight away.
				mHandler.sendEmptyMessageDelayed(-2, 1000);
			}
		}
	}
	private BaseFragmentActivity getBaseFA()
	{
		return (BaseFragmentActivity)getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.team_fragment_layout,
				null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView(getView());
		initListener();
		initData(1012);
		// filter comes from initObject in onCreate, which runs before this.
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping pending messages stops delayed -1 or -2 handling from touching views after the
		// fragment is gone.
		mHandler.removeCallbacksAndMessages(null);
		try {
			// unregisterReceiver throws if the receiver was never registered, as happens when
			// onActivityCreated did not run, so the error is swallowed.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	private void setView() {
		try {
			if (MyApplication.getInstance().getCurrentUser() != null) {
				team_title_left_btn.setVisibility(View.VISIBLE);
			} else {
				team_title_left_btn.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			Log.i("Leo", "TeamFragment_error_1:" + e.toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume so the my-teams button follows login state changes made on other
		// screens.
		setView();
	}

	private void initObject() {
		list = new ArrayList<BallFieldEntity>();
		datas = new ArrayList<Object>();
		adapter = new TeamListAdapter(datas, getActivity());
		teamApi = new TeamApi();
		// Passes mHandler and 999, the code handleMessage treats as a location result.
		baiduUtils = new BaiDuLocationUtils(getActivity(), mHandler,999);

		filter = new IntentFilter();
		filter.addAction("change_team_data_action");
	}

	public void initView(View v) {
		super.initView(v);
		team_title_left_btn = (LinearLayout) v.findViewById(R.id.team_title_left_btn);
		team_title_right_btn = (LinearLayout) v.findViewById(R.id.team_title_right_btn);
		team_title_left_ico = (ImageView) v.findViewById(R.id.team_title_left_ico);
		team_listview = (PullToRefreshListView) getViewById(v,R.id.team_listview);
		include_not_data = (View) getViewById(v, R.id.include_not_data);
		public_nto_data_tv = (TextView) getViewById(v, R.id.public_nto_data_tv);
		public_nto_data_btn = (Button) getViewById(v, R.id.public_nto_data_btn);
		if(NetworkUtils.isNetwork(getActivity())){
			((NavigationActivity)getActivity()).setViewState(include_not_data, null,null, View.GONE, "", "");
		}else{
			((NavigationActivity)getActivity()).setViewState(include_not_data, public_nto_data_tv,public_nto_data_btn, View.VISIBLE, getString(R.string.no_network), getString(R.string.try_again));
		}
	}

	public void initListener() {
		super.initListener();
		team_title_left_btn.setOnClickListener(this);
		team_title_right_btn.setOnClickListener(this);
		public_nto_data_btn.setOnClickListener(this);
		team_listview.setOnItemClickListener(this);
		mySetAdapter();
	}
	private void mySetAdapter() {
		// BOTH enables pull-down, which refreshes, and pull-up, which loads more.
		team_listview.setMode(PullToRefreshBase.Mode.BOTH);
		team_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Resetting the flag lets a manual refresh try locating again after an
						// earlier failure.
						isFristGetLocation = true;
						initData(1012);
						mHandler.sendEmptyMessageDelayed(-1,5000);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						initData(1013);
						mHandler.sendEmptyMessageDelayed(-1,5000);
					}
				});
		team_listview.setAdapter(adapter);
	}
	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.public_nto_data_btn:
			if(NetworkUtils.isNetwork(getActivity())){
				initData(1012);
			}else{
				getBaseFA().showToast("网络无法接连..");
			}
			break;
		case R.id.team_title_left_btn:
			getBaseFA().gotoActivity(MyTeamListActivity.class);
			break;
		case R.id.team_title_right_btn:
			Bundle bd = new Bundle();
			bd.putInt("type", 2);
			getBaseFA().gotoActivity(PublicSearchActivity.class, bd);
			break;

		default:
			break;
		}
	}

	/** 刷新更新数据 */
	public void refreshData(List<Object> newData) {

		// page_index resets even when the result is empty; an empty result leaves the old rows in
		// place and only ends the refresh.
		page_index = 1;
		if (newData != null && newData.size() > 0) {
			if(include_not_data.getVisibility()==View.VISIBLE){
				((NavigationActivity)getActivity()).setViewState(include_not_data, null, null, View.GONE, "", "");
			}
			if (datas != null) {
				datas.clear();
				datas.addAll(newData);
			} else {
				datas = newData;
			}
			if (adapter != null) {
				// Setting the adapter again redraws the list from the refilled datas and returns
				// it to the top.
				team_listview.setAdapter(adapter);
			}
		}
		team_listview.onRefreshComplete();
	}

	/** 加载更多数据 */
	public void loadMoreData(List<Object> newList) {

		// An empty page neither advances page_index nor changes the list, so the next load-more
		// asks for the same offset again.
		if (newList != null && newList.size() > 0) {
			page_index = page_index + 1;
			if (datas != null) {
				datas.addAll(newList);
			} else {
				datas = newList;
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
		outState.putBoolean("isRecycle", true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are shifted by one because the pull-to-refresh list puts its header row at
		// position 0.
		Object obj = datas.get(position - 1);
		if (obj instanceof TeamEntity) {
			TeamEntity teamEntity = (TeamEntity) obj;
			if (teamEntity != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("TeamEntity", teamEntity);
				bundle.putString("fromPage", "NavigationActivity");
				getBaseFA().gotoActivity(TeamDetailsActivity.class, bundle);
			}
		}
	}

	/**
	 * 方法描述：通知某一条数据更改
	 */
	public void myNotifyDataChange(TeamEntity currentTeam) {
		// Replaces the first entry whose team id matches and stops; items that are not TeamEntity
		// are skipped, and nothing changes when no id matches.
		if (currentTeam != null && currentTeam != null && datas != null
				&& datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				Object obj = datas.get(i);
				if (obj instanceof TeamEntity) {
					TeamEntity t = (TeamEntity) obj;
					if (t.getTeamId().equals(currentTeam.getTeamId())) {
						datas.set(i, currentTeam);
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}

}
