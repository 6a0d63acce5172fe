/*
 * Shows matches at the ball parks the logged-in user follows, in a pull-to-refresh list loaded ten
 * items at a time. initData checks network and login, then asks VideoApi for the followed parks
 * (code 1062). resultBack stores that park list in Constants and records its size, and only then
 * requests the first page of matches (1083). After that, pull-down repeats 1083 and pull-up
 * requests 1082. reInitData reloads only when the stored park list's size differs from the
 * recorded count.
 */
package com.garsano.sports.modules.newmatch.view;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.MyApplication;
import com.garsano.sports.NavigationActivity;
import com.garsano.sports.R;
import com.garsano.sports.api.MatchApi;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.entity.NewMatchEntity;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.discovery.booking.BookingManager;
import com.garsano.sports.modules.newmatch.NewMatchDetailsActivity;
import com.garsano.sports.modules.newmatch.NewMatchManager;
import com.garsano.sports.modules.newmatch.adapter.AllMatchListAdapter;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注
 */
public class AttentionMatchFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private PullToRefreshListView video_all_list;

	private List<NewMatchEntity> datas;
	private MatchApi matchApi;
	private VideoApi videoApi;
	/**
	 * True until a match reply arrives or the park request returns nothing. While true, requests
	 * show the dialog and a missing network shows the no-network empty view.
	 */
	private boolean isFristInitData = true;
	private static final int PAGE_SIZE = 10;
	/**
	 * Pages loaded so far. A successful refresh sets it to 1 and each non-empty load-more adds
	 * one, so the next 1082 request starts at page_index*PAGE_SIZE.
	 */
	private int page_index = 0;
	private AllMatchListAdapter adapter;
	private View hot_not_data;
	private Button public_nto_data_btn;
	private TextView public_nto_data_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.video_all_fragment_layout, null);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( 
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initObject();
		initView(getView());
		hot_not_data.setVisibility(View.GONE);
		initListener();
		mySetAdapter();
		// The chain starts with the followed parks. Matches are requested only after the 1062
		// reply has been handled.
		initData();

	}

	/**
	 * 初始化参数对象
	 */
	private void initObject() {
		datas = new ArrayList<NewMatchEntity>();
		matchApi = new MatchApi();
		videoApi = new VideoApi();
		adapter = new AllMatchListAdapter(getContext(), datas);
	}

	@Override
	public void initView(View v) {
		super.initView(v);
		hot_not_data = getViewById(v, R.id.hot_not_data);
		video_all_list = (PullToRefreshListView) getViewById(v, R.id.video_all_list);
		public_nto_data_btn = (Button) getViewById(v, R.id.public_nto_data_btn);
		public_nto_data_tv = (TextView) getViewById(v, R.id.public_nto_data_tv);
	}

	@Override
	public void initListener() {
		super.initListener();
		video_all_list.setOnItemClickListener(this);
		public_nto_data_btn.setOnClickListener(this);
	}

	/**
	 * 请求服务器返回结果
	 */
	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try {
			getBaseFA().dismissDialog();
			int type = (Integer) param[0];
			String result = (String) param[1];
			switch (type) {
			case 1062: // 关注的球场
				List<LiveEntity> resultJson = BookingManager
						.ballParkToLiveEntity(result, getContext());
				// A non-null but empty park list still goes on to request matches. Only a null
				// result goes straight to the no-data view.
				if (resultJson != null) {
					Constants.setAttentionBallFieldEntity((NavigationActivity) getActivity(), resultJson);
					// This records how many parks the fetched list held, so that reInitData can
					// later compare it with the list stored in Constants.
					attentionSize = resultJson.size();
					getAttentionMatchData(1083);
				} else {
					isFristInitData = false;
					attentionSize = 0;
					((NavigationActivity) getActivity()).setViewState(
							hot_not_data, View.VISIBLE, R.string.no_data,
							R.string.try_again);
				}

				break;
			case 1083: // 获取关注赛事
						// --刷新赛事
				isFristInitData = false;
				List<NewMatchEntity> eList = NewMatchManager.parseMatchData(getBaseFA(), result);
				refreshData(eList);
				break;
			case 1082: // 获取关注赛事-
						// -加载更多
				isFristInitData = false;
				List<NewMatchEntity> freshList = NewMatchManager.parseMatchData(getBaseFA(), result);
				loadMoreData(freshList);
				break;
			}
		} catch (Exception e) {
			Log.i("Orin", "AttentionMatchFragment_error_1:"+e.toString());
		}

	}

	/**
	 * 加载更多
	 * 
	 * @param freshList
	 */
	private void loadMoreData(List<NewMatchEntity> freshList) {
		// A null or empty page leaves page_index unchanged, so the next pull-up repeats the same
		// offset.
		if (freshList != null && freshList.size() > 0) {
			page_index++;
			if (datas != null) {
				datas.addAll(freshList);
			}
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		if (video_all_list != null) {
			if (video_all_list.isRefreshing()) {
				video_all_list.onRefreshComplete();
			}
		}
	}

	/**
	 * 刷新
	 * 
	 * @param freshList
	 */
	private void refreshData(List<NewMatchEntity> freshList) {
		if (freshList != null && freshList.size() > 0) {
			page_index = 1;
			NavigationActivity findFA = (NavigationActivity) getActivity();
			findFA.setViewState(hot_not_data, View.GONE, 0, 0);

			if (datas != null) {
				datas.clear();
				datas.addAll(freshList);
			}
			if (adapter != null)
				adapter.notifyDataSetChanged();
		} else {
			// An empty or null refresh shows the no-data view but keeps any earlier rows in datas.
			NavigationActivity findFA = (NavigationActivity) getActivity();
			findFA.setViewState(hot_not_data, View.VISIBLE, R.string.no_data,
					R.string.try_again);
		}
		if (video_all_list != null) {
			if (video_all_list.isRefreshing()) {
				video_all_list.onRefreshComplete();
			}
		}
	}

	/**
	 * Size of the followed-park list at the last 1062 reply, or 0 when there was none or the user
	 * is logged out.
	 */
	private int attentionSize = 0;

	/**
	 * 重新初始化数据
	 */
	public void reInitData() {
		// Logging out resets the count, so any non-empty stored park list no longer matches and
		// triggers a reload.
		if (MyApplication.getInstance().getCurrentUser() == null) {// 未登录
			attentionSize = 0;
		}

		// Example: attentionSize 3 with a stored list of 4 reloads, while 3 and 3 does nothing.
		// The dialog is shown only when a request will actually be sent.
		if (attentionSize != Constants.getAttentionBallFieldEntity().size()) {
			if (NetworkUtils.isNetwork(getContext()) && getBaseFA().app.getCurrentUser() != null) {
				getBaseFA().showDialog();
			}
			initData();
		}
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	/**
	 * ListView 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Click positions count the list's header row, so one is subtracted to index datas. A
			// position outside datas is caught and logged.
			NewMatchEntity newMatchEntity = datas.get(position-1);
			Bundle b = new Bundle();
			b.putSerializable("NewMatchEntity", newMatchEntity);
			getBaseFA().gotoActivity(NewMatchDetailsActivity.class, b);
		} catch (Exception e) {
			Log.i("Orin", "AttentionMatchFragment_error_1:"+e.toString());
		}
		
	}

	private void mySetAdapter() {
		video_all_list.setMode(PullToRefreshBase.Mode.BOTH);
		video_all_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(
						getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				getAttentionMatchData(1083);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getAttentionMatchData(1082);
			}
		});
		video_all_list.setAdapter(adapter);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// 判断网络状态
		if (NetworkUtils.isNetwork(getContext())) {
			// A logged-out user gets the not-logged-in view, whose button onClick turns into a
			// route to LoginActivity.
			if (getBaseFA().app.getCurrentUser() != null) { // 处于登录状态
				NavigationActivity findFA = (NavigationActivity) getActivity();
				findFA.setViewState(hot_not_data, View.GONE, 0, 0);
				getAttentionBallPark();

			} else {
				NavigationActivity findFA = (NavigationActivity) getActivity();
				findFA.setViewState(hot_not_data, View.VISIBLE,
						R.string.not_login, R.string.goto_login);
			}
		} else { // 无网络情况下
			mHandler.sendEmptyMessageDelayed(-2, 1000);
		}
	}

	/**
	 * 加载关注的球场
	 */
	private void getAttentionBallPark() {
		// Called only from initData after its login check, so getCurrentUser is not null at this
		// point.
		if (isFristInitData) {
			getBaseFA().showDialog();
		}
		videoApi.getAttentionBallParkNew(getBaseFA().app.getCurrentUser().getUserId(),
				this, 1062);
	}

	/**
	 * 请求服务器关注赛事数据 (1083 刷新, 1082 加载更多)
	 */
	private void getAttentionMatchData(int state) {
		if (NetworkUtils.isNetworkAvailable(getContext())) { // 检测网络
			if (isFristInitData && getBaseFA().app.getCurrentUser() != null) {
				getBaseFA().showDialog();
			}
			// A missing user or user id sends no request, but the 6-second fallback below is still posted.
			if (getBaseFA().app.getCurrentUser() != null
					&& getBaseFA().app.getCurrentUser().getUserId() != null) {
				String userId = getBaseFA().app.getCurrentUser().getUserId();
				switch (state) {
				// Example: with page_index 2, load-more asks for offset 20 and length 10, while a
				// refresh always asks for offset 0.
				case 1082:
					matchApi.getAttentionMatch(userId, page_index * PAGE_SIZE,
							PAGE_SIZE, this, state);
					break;
				case 1083:
					matchApi.getAttentionMatch(userId, 0, PAGE_SIZE, this, state);
					break;

				}
			}
			// Any pending timeout is removed first, so only the latest request's six-second timer
			// closes the pull indicator.
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 6000);
		} else {
			mHandler.sendEmptyMessageDelayed(-2, 1000);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1: // 超时未响应
				if (video_all_list != null) {
					if (video_all_list.isRefreshing()) {
						video_all_list.onRefreshComplete();
					}
				}
				break;
			case -2: // 无网络连接
				if (getActivity() == null) {
					break;
				}
				if (video_all_list != null) {
					if (video_all_list.isRefreshing()) {
						video_all_list.onRefreshComplete();
					}
				}
				getBaseFA().showToast("网络连接错误,请稍候再试..");
				// The no-network empty view appears only before any match reply, so rows already
				// loaded stay visible after a failed pull.
				if (isFristInitData) {
					((NavigationActivity) getActivity()).setViewState(
							hot_not_data, View.VISIBLE, R.string.no_network,
							R.string.try_again);
				}
				break;
			}
		}
	};

	/**
	 * 获取Base FragmentActivity
	 */
	private BaseFragmentActivity getBaseFA() {
		return (BaseFragmentActivity) getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// One button serves both empty states. It opens login when there is no user and otherwise
		// restarts the whole park-then-match load.
		case R.id.public_nto_data_btn: // 立即登录或者重试，界面显示“无数据”的时候
			// 判断用户是否登录了
			if (getBaseFA().app.getCurrentUser() == null) {
				getBaseFA().gotoActivity(LoginActivity.class);
			} else {
				initData();
			}
			break;
		}
	}

}
