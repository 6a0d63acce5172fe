/*
 * Shows the matches of the ball park held by the hosting BallParkOptionActivity in a
 * pull-to-refresh list, ten per page. Request code 1084 fetches the first page, on start and on
 * pull-down, and 1085 fetches the next page on pull-up, with page_index counting how many pages
 * are loaded. resultBack sends each parsed response to refreshData, which replaces datas, or to
 * loadMoreData, which appends to it, and the adapter reads datas in place. A handler ends the
 * refresh spinner after a six-second timeout and reports a missing network, and setViewState sets
 * the empty-state image, text and button.
 */
package com.garsano.sports.modules.ballpark.view;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.api.MatchApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.entity.NewMatchEntity;
import com.garsano.sports.modules.ballpark.BallParkOptionActivity;
import com.garsano.sports.modules.newmatch.NewMatchDetailsActivity;
import com.garsano.sports.modules.newmatch.NewMatchManager;
import com.garsano.sports.modules.newmatch.adapter.AllMatchListAdapter;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BallParkMatchFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private static final int PAGE_SIZE = 10;
	private MatchApi matchApi;
	private AllMatchListAdapter adapter;
	private List<NewMatchEntity> datas;
	// 视图组件
	private PullToRefreshListView match_list;
	private View not_match_data;
	private ImageView pubic_not_data_img;

	/**
	 * Stays true until the first response of any kind arrives; after that a network error only
	 * toasts and keeps the list on screen.
	 */
	private boolean isFristInitData = true;
	private RelativeLayout rl_match;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.ballpark_match_fragment_layout, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initObject();
		initView(getView());
		initListener();
		mySetAdapter();
		// The first load uses the refresh code, so it goes through refreshData and sets page_index
		// to 1.
		initData(1084);
	}

	private void initObject() {
		datas = new ArrayList<NewMatchEntity>();
		matchApi = new MatchApi();
		adapter = new AllMatchListAdapter(getContext(), datas);
	}

	private void initData(int type) {
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			matchApi.getAllMatch(getParamsJson(type), this, type);
		} else {
			mHandler.sendEmptyMessageDelayed(-2, 1000);
		}
		// The timeout is armed even when no request was sent; message -1 only stops a running
		// refresh spinner.
		mHandler.removeMessages(-1);
		mHandler.sendEmptyMessageDelayed(-1, 6000);
	}

	private String getParamsJson(int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		try{
			switch (type) {
			case 1084:
				// Pull-down always restarts from the first page.
				map.put("offset", 0);
				break;
			case 1085:
				// Offset is the number of rows already loaded: with page_index 1 it is 10, and
				// after a successful append it becomes 20.
				map.put("offset", page_index * PAGE_SIZE);
				break;
			}
			// If reading the ball park id throws, the exception is swallowed and the JSON holds
			// only the keys put before it.
			map.put("ballParkId", getBaseFA().getLiveEntity().getBallPark().getBallParkId());
			map.put("length", PAGE_SIZE);
		}catch(Exception e){
		}
		return new JSONObject(map).toString();
	}

	private void mySetAdapter() {
		// BOTH enables pull-down to refresh and pull-up to load the next page.
		match_list.setMode(PullToRefreshBase.Mode.BOTH);
		match_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				initData(1084);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				initData(1085);
			}
		});
		match_list.setAdapter(adapter);
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		// Cleared before parsing, so even a failed response counts as the first load having
		// happened.
		isFristInitData = false;
		try {
			// A short or mistyped param array throws here and is only logged.
			int type = (Integer) param[0];
			String result = (String) param[1];
			switch (type) {
			case 1084:
				refreshData(NewMatchManager.parseMatchData(getBaseFA() , result));
				break;
			case 1085:
				loadMoreData(NewMatchManager.parseMatchData(getBaseFA() , result));
				break;
			}
		} catch (Exception e) {
			Log.i("Dev", "BallParkMatchFragment_error_1:" + e.toString());
		}
	}
	/**处理分页加载的数据
	 * @param data
	 */
	private void loadMoreData(List<NewMatchEntity> data) {
		// An empty or null page leaves page_index unchanged, so the next pull-up asks for the same
		// offset again.
		if(data!=null&&data.size()>0){
			page_index++;
			if(datas!=null){
				datas.addAll(data);
			}
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
		// The spinner is stopped whether or not rows were added.
		if(match_list!=null&&match_list.isRefreshing()){
			match_list.onRefreshComplete();
		}
	}

	/**
	 * Pages loaded so far; set to 1 by refreshData and raised by each non-empty page from
	 * loadMoreData.
	 */
	private int page_index = 0;
	/**处理刷新的数据
	 * @param data
	 */
	private void refreshData(List<NewMatchEntity> data) {
		if(data!=null&&data.size()>0){
			setViewState(not_match_data, View.GONE, 0, 0);
			page_index = 1;
			if(datas!=null){
				// Clearing in place keeps the adapter bound to the same list.
				datas.clear();
				datas.addAll(data);
			}
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}else{
			// A refresh with no rows shows the no-match view but leaves the old rows in datas.
			setViewState(not_match_data, View.VISIBLE, R.string.no_match, R.string.try_again);
		}
		if(match_list!=null&&match_list.isRefreshing()){
			match_list.onRefreshComplete();
		}
	}

	@Override
	public void initView(View v) {
		super.initView(v);
		match_list = (PullToRefreshListView) getViewById(v, R.id.match_list);
		not_match_data = getViewById(v, R.id.not_match_data);
		pubic_not_data_img = (ImageView) getViewById(v, R.id.pubic_not_data_img);
		rl_match = (RelativeLayout) getViewById(v ,R.id.rl_match);
	}

	@Override
	public void initListener() {
		super.initListener();
		match_list.setOnItemClickListener(this);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2:
				if (match_list != null && match_list.isRefreshing())
					match_list.onRefreshComplete();
				getBaseFA().showToast("网络连接错误,请稍候再试..");
				// The no-network view only replaces the list before any response has arrived.
				if (isFristInitData) {
					setViewState(not_match_data, View.VISIBLE,R.string.no_network, R.string.try_again);
				}
				break;
			case -1:
				if (match_list != null && match_list.isRefreshing()) {
					match_list.onRefreshComplete();
				}
				break;
			}
		}
	};
	/**
	 * Only VISIBLE configures the child views; any other value just sets the visibility. The
	 * no-match state hides the button with INVISIBLE and uses the no-match image, while every
	 * other message shows the network image and the given button text.
	 */
	public void setViewState(View v, int type,int context,int buttonText) {
		v.setVisibility(type);
		switch (type) {
		case View.VISIBLE:
			Button b = (Button) (v.findViewById(R.id.public_nto_data_btn));
			TextView tv = (TextView) (v.findViewById(R.id.public_nto_data_tv));
			tv.setText(context);
			if(R.string.no_match==context){
				pubic_not_data_img.setImageResource(R.drawable.ballpark_nomatch_data);
				b.setVisibility(View.INVISIBLE);
			}else{
				pubic_not_data_img.setImageResource(R.drawable.public_no_network_image);
				b.setVisibility(View.VISIBLE);
				b.setText(buttonText);
			}
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Drops pending timeout and error messages so they cannot run against a destroyed
		// fragment.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	private BallParkOptionActivity getBaseFA() {
		return (BallParkOptionActivity) getActivity();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			// Subtracting one skips the header row that the pull-to-refresh list places before the
			// data, so position 1 maps to datas index 0; a click outside the data range throws and
			// is only logged.
			NewMatchEntity newMatchEntity = datas.get(position-1);
			Bundle b = new Bundle();
			b.putSerializable("NewMatchEntity", newMatchEntity);
			getBaseFA().gotoActivity(NewMatchDetailsActivity.class, b);
		}catch(Exception e){
			Log.i("Dev", "AllMatchFragment_error_1:" + e.toString());
		}
	}
}
