/*
 * Shows the full match list in a pull-to-refresh list, loaded ten items at a time from MatchApi.
 * onActivityCreated builds the shared list, adapter and views, wires both pull directions and
 * fires the first refresh. Pull-down requests code 1081 at offset 0, and pull-up requests 1080 at
 * offset page_index*10. MatchApi answers through resultBack, which parses the reply with
 * NewMatchManager and either replaces or appends to datas, the list the adapter reads. A Handler
 * closes the pull indicator after six seconds without an answer, and shows a network error when no
 * request could be sent.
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
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.NavigationActivity;
import com.garsano.sports.R;
import com.garsano.sports.api.MatchApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.NewMatchEntity;
import com.garsano.sports.modules.newmatch.NewMatchDetailsActivity;
import com.garsano.sports.modules.newmatch.NewMatchManager;
import com.garsano.sports.modules.newmatch.adapter.AllMatchListAdapter;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 全部
 */
public class AllMatchFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private PullToRefreshListView video_all_list;

	/**
	 * Shared by reference with the adapter and only cleared or refilled in place, so the adapter
	 * shows each change once notifyDataSetChanged is called.
	 */
	private List<NewMatchEntity> datas;
	private MatchApi matchApi;
	private AllMatchListAdapter adapter;
	/**
	 * True until the first server response arrives; while it is true, requests show the blocking
	 * dialog and a network failure shows the no-network empty view.
	 */
	private boolean isFristInitData = true;
	private static final int PAGE_SIZE = 10;
	/**
	 * Pages loaded so far. A refresh sets it to 1 and each non-empty load-more adds one, so the
	 * next load-more starts at page_index*PAGE_SIZE.
	 */
	private int page_index = 0;
	private View hot_not_data;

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
		// The first load uses the refresh code, so its page replaces the empty list and sets
		// page_index to 1.
		getAllMatchData(1081);
		 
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

				getAllMatchData(1081);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getAllMatchData(1080);

			}
		});
		video_all_list.setAdapter(adapter);
	}

	@Override
	public void initView(View v) {
		super.initView(v);
		hot_not_data = getViewById(v, R.id.hot_not_data);
		video_all_list = (PullToRefreshListView) getViewById(v, R.id.video_all_list);
	}

	/**
	 * 初始化对象,参数
	 */
	private void initObject() {
		datas = new ArrayList<NewMatchEntity>();
		matchApi = new MatchApi();
		adapter = new AllMatchListAdapter(getContext(), datas);

	}

	@Override
	public void initListener() {
		super.initListener();
		video_all_list.setOnItemClickListener(this);
	}

	/**
	 * 请求服务器全部赛事数据 (1081 刷新, 1080 加载更多)
	 */
	private void getAllMatchData(int state) {
		if (NetworkUtils.isNetworkAvailable(getContext())) { // 检测网络
			if (isFristInitData) {
				getBaseFA().showDialog();
			}
			// The state code travels with the request so that resultBack can tell a refresh answer
			// from a load-more answer.
			matchApi.getAllMatch(getParamsJson(state), this, state);
			// Any pending timeout is removed first, so only the latest request's six-second timer
			// can close the pull indicator.
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 6000);
		} else {
			mHandler.sendEmptyMessageDelayed(-2, 1000);
		}
	}

	/**
	 * 组装Json String 字符串
	 */
	private String getParamsJson(int state) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Example: after a refresh page_index is 1, so 1080 sends offset 10 with length 10. A
		// non-empty reply makes it 2, and the next pull-up asks for offset 20. Any other code
		// sends only length.
		switch (state) {
		case 1081:
			map.put("offset", 0);
			break;
		case 1080:
			map.put("offset", page_index * PAGE_SIZE);
			break;
		}
		map.put("length", PAGE_SIZE);
		JSONObject jsonObject = new JSONObject(map);
		return jsonObject.toString();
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
				// The empty view with its retry label appears only before any response, so rows
				// already on screen stay visible after a failed pull.
				if(isFristInitData){
					((NavigationActivity) getActivity()).setViewState(
							hot_not_data, View.VISIBLE, R.string.no_network,
							R.string.try_again);
				}
					break;
			}
		}
	};

	/**
	 * 请求服务器返回结果
	 */
	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try {
			// This is cleared before the cast and the parse, so even a reply that fails to parse
			// stops later requests from showing the dialog.
			isFristInitData = false;
			getBaseFA().dismissDialog();
			int type = (Integer) param[0];
			String result = (String) param[1];
			switch (type) {
			case 1081: // 刷新数据
				List<NewMatchEntity> eList = NewMatchManager.parseMatchData(getBaseFA(), result);
				refreshData(eList);
				break;
			case 1080: // 加载更多
				List<NewMatchEntity> freshList = NewMatchManager.parseMatchData(getBaseFA(), result);
				loadMoreData(freshList);
				break;
			}
		} catch (Exception e) {
			// A bad reply is only logged, and a pull indicator left running is closed by the
			// six-second timeout message.
			Log.i("Orin", "AllMatchFragment_error_2:"+e.toString());
		}
	}

	/**
	 * 加载更多
	 * 
	 * @param freshList
	 */
	private void loadMoreData(List<NewMatchEntity> freshList) {
		// A null or empty page leaves page_index unchanged, so the next pull-up asks for the same
		// offset again.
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
	 * 刷新数据
	 * 
	 * @param freshList
	 */
	private void refreshData(List<NewMatchEntity> freshList) {
		if (freshList != null && freshList.size() > 0) {
			NavigationActivity findFA = (NavigationActivity) getActivity();
			findFA.setViewState(hot_not_data, View.GONE, 0, 0);
			page_index = 1;

			if (datas != null) {
				datas.clear();
				datas.addAll(freshList);
			}
			if (adapter != null)
				adapter.notifyDataSetChanged();
		} else {
			// An empty or null refresh shows the no-data view but leaves the previous rows in
			// datas.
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


	@Override
	public Context getContext() {
		return getActivity();
	}

	/**
	 * ListView点击事件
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
			Log.i("Orin", "AllMatchFragment_error_1:"+e.toString());
		}
		

	}

	/**
	 * 获取Base FragmentActivity
	 */
	private BaseFragmentActivity getBaseFA() {
		return (BaseFragmentActivity) getActivity();
	}
}
