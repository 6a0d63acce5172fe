/*
 * Shows a city's video list that the user can pull down to reload from the start or pull up to
 * append the next page, and opens a detail screen when a row is tapped. It must sit inside a
 * RecommendFragment, whose current city id, progress dialog and callback role it uses. initData
 * sends a refresh or load-more request with getJsonString's paging values, and the reply comes
 * back through resultBack into myRefresh or myLoadMore. Those update the shared videos list and
 * page_index, and they stop the pull spinner. A Handler ends the spinner after a timeout or when
 * there is no network.
 */
package com.garsano.sports.modules.recommend.video;

import android.content.Context;
import android.content.Intent;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.NavigationActivity;
import com.garsano.sports.R;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.VideoEntity;
import com.garsano.sports.modules.recommend.RecommendFragment;
import com.garsano.sports.modules.recommend.adapter.HotVideoAdapter;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener{
	/**
	 * Set up by initView, so it is null until onActivityCreated runs; the handler checks for null
	 * before using it.
	 */
	private PullToRefreshListView hot_listview;
	private View hot_not_data;
	private Button public_nto_data_btn;
	
	private HotVideoAdapter adapter;
	/**
	 * Created once in initObject and given to the adapter; refresh and load-more change this same
	 * list in place and then notify the adapter.
	 */
	private List<VideoEntity> videos;
	private VideoApi videoApi;
	private static final int PAGE_SIZE = 10;
	/**
	 * Counts the pages loaded so far and sets the load-more offset; a successful refresh sets it
	 * to 1, and each non-empty load-more adds 1.
	 */
	private int page_index = 0;//从0开始
	private RecommendFragment recommend;
	/**
	 * Cleared only when a request is actually sent, so the progress dialog shows on the first
	 * request only, and the no-network view appears only before any request has gone out.
	 */
	public boolean isFristInitData = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View  view = View.inflate(getContext(),R.layout.hot_fragment_layout, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view is new on every creation, including a restore from saved state, so this setup
		// always runs.
		initObject();
		initView(getView());
		mySetAdapter();
		initListener();
	

	}
	
	/**
	 * Needs the parent's currCityId to be non-empty; if it is empty no request is sent, but the
	 * 6-second timeout is still scheduled so a pull spinner can't hang.
	 */
	public void initData(int type) {
		try{
			if(NetworkUtils.isNetworkAvailable(getContext())){
				if(recommend==null){
					recommend=(RecommendFragment) this.getParentFragment();
				}
				if(recommend.currCityId.length()>0){
					if(isFristInitData){
						isFristInitData = false;
						if(recommend.dialog!=null&&!recommend.dialog.isShowing()) recommend.dialog.show();
					}
					switch (type) {
					case 1052:
						videoApi.findVideos(getJsonString(type), this, type);
						break;
					case 1053:
						videoApi.findVideos(getJsonString(type), this, type);
						break;
					default:
						break;
					}
				}
				//超时检查
				mHandler.removeMessages(-1);
				mHandler.sendEmptyMessageDelayed(-1,6000L);
			}else{
				//无网络
				mHandler.sendEmptyMessageDelayed(-2,1000L);
			}
		}catch (Exception e){
			
		}
	}
	private BaseFragmentActivity getBaseFA(){
		return (BaseFragmentActivity) getActivity();
	}
	
	/**
	 * 生成请求参数
	 * @param type 1052为刷新，1053为加载更多
	 * @return 请求参数的JSON字符串
	 */
	private String getJsonString(int type){
		Map<String,Object> map = new HashMap<String,Object>();
		switch (type) {
		case 1052:
			map.put("cityId", recommend.currCityId);
			map.put("offset", 0);
			map.put("length", PAGE_SIZE);
			break;
		case 1053:
			map.put("cityId", recommend.currCityId);
			// For example, after a refresh page_index is 1, so this asks for offset 10 and length
			// 10; after one more successful load it asks for offset 20.
			map.put("offset",page_index * PAGE_SIZE);
			map.put("length", PAGE_SIZE);
			break;
		}
		JSONObject json = new JSONObject(map);
		return json.toString();
	}
	
	private void  mySetAdapter()
	{
		// BOTH turns on pull-down (type 1052) and pull-up (type 1053) in the listener below.
		hot_listview.setMode(PullToRefreshBase.Mode.BOTH); 
		hot_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String currentTime  = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);  
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(currentTime);
				initData(1052);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				initData(1053);
			}
		});
		hot_listview.setAdapter(adapter);
	}
	
	private void initObject() {
		recommend=(RecommendFragment) this.getParentFragment();
		videoApi = new VideoApi();
		videos = new ArrayList<VideoEntity>();
		adapter = new HotVideoAdapter(getContext(), videos);
	}
	

	@Override
	public void initView(View v) {
		super.initView(v);
		hot_listview = (PullToRefreshListView) getViewById(v,R.id.hot_listview);
		hot_not_data = getViewById(v, R.id.hot_not_data);
		public_nto_data_btn=(Button) getViewById(v, R.id.public_nto_data_btn);
	}

	@Override
	public void initListener() {
		super.initListener();
		hot_listview.setOnItemClickListener(this);
		public_nto_data_btn.setOnClickListener(this);
	}
	@Override
	public void resultBack(Object... param) {
		// The dialog is dismissed before the reply is parsed, so it closes even when parsing
		// throws.
		super.resultBack(param);
		if(recommend.dialog!=null&&recommend.dialog.isShowing()) recommend.dialog.dismiss();
		try{
			if(param!=null&&param.length>0){
				// Expects param[0] to be the request type passed to findVideos and param[1] to be
				// the raw response text.
				int type = (Integer) param[0];
				String result = (String) param[1];
				switch (type) {
				case 1052:
					myRefresh(VideoManager.parseVideoData(result,getContext()));
					break;
				case 1053:
					myLoadMore(VideoManager.parseVideoData(result,getContext()));
					break;
				}
			}
		}catch (Exception e){
			Log.i("Leo", "HotFragment_error_1:"+e.toString());
		}
	}
	private void myLoadMore(List<VideoEntity> loadmore) {
		// A null or empty page leaves page_index unchanged, so the next pull-up asks for the same
		// offset again.
		if(loadmore!=null&&loadmore.size()>0){
			page_index++;
			if(videos!=null) videos.addAll(loadmore);
			if(adapter!=null) adapter.notifyDataSetChanged();
		}
		if(hot_listview.isRefreshing()) hot_listview.onRefreshComplete();
	}
	
	private void myRefresh(List<VideoEntity> refresh) {
		// A null result (server failure or an empty data array) goes to the else branch, which
		// shows the no-data view with its retry button.
		if(refresh!=null&&refresh.size()>0){
			((NavigationActivity)this.getActivity()).setViewState(hot_not_data, View.GONE,0, 0);
			page_index=1;//刷新下一页为第一页
			if(videos!=null){
				videos.clear();
				videos.addAll(refresh);
			}
			if(adapter!=null) adapter.notifyDataSetChanged();
		}else{
			((NavigationActivity)this.getActivity()).setViewState(hot_not_data, View.VISIBLE,R.string.no_data, R.string.try_again);
		}
		if(hot_listview.isRefreshing()) hot_listview.onRefreshComplete();
	}
	@Override
	public Context getContext() {
		return getActivity();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try{
			// The click position is shifted by one, so row 1 maps to videos[0]; any exception,
			// such as a bad index, is dropped and the tap does nothing.
			VideoEntity videoEntity = videos.get(position-1);
			Intent intent=new Intent(getContext(),VideoDetailsActivity.class);
			Bundle b=new Bundle();
			b.putSerializable("VideoEntity", videoEntity);
			intent.putExtra("data", b);
			startActivity(intent);
		}catch (Exception ee){}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_nto_data_btn:
			// The retry button on the no-data or no-network view runs a full refresh from offset
			// 0.
			initData(1052);
			break;
		}
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2:
				// Delayed messages can arrive after the fragment is detached; without an activity
				// there is nothing to toast or update.
				if(getActivity()==null) break;
				if(hot_listview!=null&&hot_listview.isRefreshing()){
					hot_listview.onRefreshComplete();
				}
				getBaseFA().showToast("网络连接错误,请稍候再试..");
				if(isFristInitData){
					((NavigationActivity)VideoListFragment.this.getActivity()).setViewState(hot_not_data, View.VISIBLE,R.string.no_network, R.string.try_again);
				}
				break;
			case -1:
				if(hot_listview!=null&&hot_listview.isRefreshing()){
					hot_listview.onRefreshComplete();
				}
				break;
				default:
					break;
			}
		};
	};
	@Override
	public void onDestroyView() {
		// Clears the pending timeout and no-network messages so they don't touch views that have
		// been torn down.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isRecycle",true);
	}
	
}
