/*
 * Shows the signed-in user's collected items (replay videos, tagged videos and matches) in one
 * pull-to-refresh list, and opens the matching details screen on tap. initData sends three
 * collection requests tagged 1068, 1088 and 1089, and resultBack parses each reply into the shared
 * Constants lists. Message -3 on mHandler then rebuilds datas from those lists and toggles the
 * empty view, while -1 and -2 only end a running refresh. onResume reposts -3 when the combined
 * size of the Constants lists has changed, so changes made on other screens appear on return.
 */
package com.garsano.sports.modules.me.newpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.MarkEntity;
import com.garsano.sports.entity.NewMatchEntity;
import com.garsano.sports.entity.VideoEntity;
import com.garsano.sports.modules.discovery.mark.MarkVideoDetailsActivity;
import com.garsano.sports.modules.discovery.mark.MarkVideoManager;
import com.garsano.sports.modules.me.adapter.CollectionListAdapter;
import com.garsano.sports.modules.newmatch.NewMatchDetailsActivity;
import com.garsano.sports.modules.newmatch.NewMatchManager;
import com.garsano.sports.modules.recommend.video.VideoDetailsActivity;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionListActivity extends BaseActivity implements OnClickListener,OnItemClickListener{
	private LinearLayout my_collection_back;
	private View my_collection_not_data;
	private PullToRefreshListView my_collection_listview;
	/**
	 * Mixed list of VideoEntity, MarkEntity and NewMatchEntity shared with the adapter; it is
	 * cleared and refilled in place, so the adapter keeps the same reference.
	 */
	private List<Object> datas;
	private CollectionListAdapter adapter;
	private VideoApi videoApi;
	/**
	 * Stays true until the first 1068 reply arrives, so the loading dialog appears only on the
	 * first load and later refreshes rely on the pull header.
	 */
	private boolean isFristInitData = true;
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg != null){
				switch (msg.what) {
				// Rebuilds the list from the Constants lists rather than from a reply, so it also
				// covers items added or removed elsewhere.
				case -3:
					datas.clear();
					getDatas();
					if(datas != null && datas.size() > 0){
						my_collection_not_data.setVisibility(View.GONE);
						
						adapter.notifyDataSetChanged();
					}else{
						adapter.notifyDataSetChanged();
						my_collection_not_data.setVisibility(View.VISIBLE);
						public_nto_data_tv.setText("暂无数据");
						public_nto_data_btn.setVisibility(View.INVISIBLE);
					}
					
					if(my_collection_listview != null){
						if(my_collection_listview.isRefreshing()){
							my_collection_listview.onRefreshComplete();
						}
					}
					break;
				// Network unavailable: the refresh is stopped before the toast so the header does
				// not keep spinning.
				case -2:
					if(my_collection_listview != null){
						if(my_collection_listview.isRefreshing()){
							my_collection_listview.onRefreshComplete();
						}
					}
					
					showToast("网络连接错误,请稍候再试..");
					break;
				// Timeout fallback posted by initData; it stops a refresh that no -3 has ended.
				case -1:
					if(my_collection_listview != null){
						if(my_collection_listview.isRefreshing()){
							my_collection_listview.onRefreshComplete();
						}
					}
					
					break;
				default:
					break;
				}
			}
		};
	};
	private TextView public_nto_data_tv;
	private Button public_nto_data_btn;
	/**
	 * Combined size of the three Constants lists at the last check; onResume compares against it
	 * to decide whether to rebuild.
	 */
	private int listSize = 0 ;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection_list_layout);
		// initObject must run before mySetAdapter because the adapter is created there, and
		// initView before setView because setView touches the looked-up views.
		initObject();
		initView();
		setView();
		mySetAdapter();
		initListener();
		initData();
	}

	
	/**
	 * Only picks the empty-view state; a null user also makes initData throw, and its catch block
	 * handles that case.
	 */
	private void setView(){
		if(app.getCurrentUser() == null){
			my_collection_not_data.setVisibility(View.VISIBLE);
			public_nto_data_tv.setText("用户尚未登录");
			public_nto_data_btn.setVisibility(View.INVISIBLE);
		}else{
			my_collection_not_data.setVisibility(View.GONE);
		}
	}
	/**
	 * 1068 获取收藏的回顾视频列表
	 * <br/> 1088 获取收藏的标签视频列表
	 * <br/> 1089 获取收藏的赛事列表
	 */
	private void initData(){
		// If getCurrentUser() returns null, the getUserId() call throws, and the catch below
		// schedules -1 instead.
		try{
			if (NetworkUtils.isNetworkAvailable(this)) {
				videoApi.getCollectionVideoList(app.getCurrentUser().getUserId(), "BackVideo", this, 1068);
				
				videoApi.getCollectionVideoList(app.getCurrentUser().getUserId(), "TagVideo", this, 1088);
				
				videoApi.getCollectionVideoList(app.getCurrentUser().getUserId(), "Contest", this, 1089);
				
				if(isFristInitData){
					showDialog();
				}
				// Any earlier pending -1 is removed, so the 8 s timeout counts from the latest
				// request.
				mHandler.removeMessages(-1);
				mHandler.sendEmptyMessageDelayed(-1, 8000);
			}else {
				// Posted with a 1 s delay so the pull header can finish appearing before -2 calls
				// onRefreshComplete.
				mHandler.sendEmptyMessageDelayed(-2, 1000);
			}
		}catch(Exception e){
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 3000);
			Log.i("Leo", "MyCollectionListActivity_error_1"+e.toString());
		}
	
	}
	@Override
	public void initView() {
		super.initView();
		my_collection_back = (LinearLayout)getViewById(R.id.my_collection_back);
		
		my_collection_not_data = getViewById(R.id.my_collection_not_data);
		
		my_collection_listview = (PullToRefreshListView)getViewById(R.id.my_collection_listview);
		
		public_nto_data_tv = (TextView)getViewById(R.id.public_nto_data_tv);
		
		public_nto_data_btn = (Button)getViewById(R.id.public_nto_data_btn);
		
	}

	private void initObject() {
		videoApi = new VideoApi();

		datas = new ArrayList<Object>();
		
		adapter = new CollectionListAdapter(MyCollectionListActivity.this, datas);
	}
	
	/**
	 * Order fixes list positions: videos first, then marks, then matches, which onItemClick relies
	 * on when indexing datas.
	 */
	private void getDatas(){
		datas.addAll(Constants.getCollectionList());
		datas.addAll(Constants.getCollectionMarkList());
		datas.addAll(Constants.getCollectionMatchList());
	}
	
	/**
	 * Any exception while reading the lists yields 0, which onResume treats as an empty
	 * collection.
	 */
	private int getListSize(){
		int size = 0 ;
		try{
			size = Constants.getCollectionList().size() + Constants.getCollectionMarkList().size() + Constants.getCollectionMatchList().size()	;
		}catch(Exception e){
			
		}
		
		return size ;
	}
	
	@Override
	public void initListener() {
		super.initListener();
		my_collection_back.setOnClickListener(this);
		my_collection_listview.setOnItemClickListener(this);
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try{
			dismissDialog();
			// param[0] is the request code passed to getCollectionVideoList and param[1] is the
			// raw reply text.
			int type = (Integer)param[0];
			String result = (String)param[1];
			switch (type) {
			case 1068://视频
				isFristInitData = false;
				List<VideoEntity> videos = VideoManager.parseVideoData(result, getContext());
				
				// Stored even when the parse gives an empty list, so a reply with no videos clears
				// the stored videos.
				Constants.setCollectionList(null, videos);
				
				// Only the 1068 reply triggers a rebuild; the 3 s delay gives the 1088 and 1089
				// replies time to land in Constants first.
				mHandler.sendEmptyMessageDelayed(-3, 3000);
				break;
			case 1088://标签
				List<MarkEntity> marks = MarkVideoManager.parseData(MyCollectionListActivity.this, result);
				
				// Empty or unparsable mark replies leave the previous stored marks in place; the
				// match branch below behaves the same way.
				if(marks != null && marks.size() > 0){
					Constants.setCollectionMarkList(null, marks);
				}
				break;
			case 1089://赛事
				List<NewMatchEntity> matchs = NewMatchManager.parseMatchData(MyCollectionListActivity.this, result);
				
				if(matchs != null && matchs.size() > 0){
					Constants.setCollectionMatchList(null, matchs);
				}
				break;
			default:
				break;
			}
		}catch(Exception e){
			Log.i("Leo", "MyCollectionListActivity_error_2"+e.toString());
		}
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_collection_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// On the first resume listSize is 0, so if Constants already holds, for example, 5 items,
		// listSize becomes 5 and -3 fills the list without waiting for the network.
		if(listSize != getListSize()){
			listSize = getListSize();
			
			// Reaching zero from a non-zero size means the last collected item was removed on
			// another screen, so the empty view is shown.
			if(listSize == 0){
				my_collection_not_data.setVisibility(View.VISIBLE);
				public_nto_data_tv.setText("暂无数据");
				public_nto_data_btn.setVisibility(View.INVISIBLE);
			}else{
				mHandler.sendEmptyMessageDelayed(-3, 100);
			}
		}
	}
	
	private void mySetAdapter(){
		my_collection_listview.setAdapter(adapter);
		// Only pull-down refresh is enabled; there is no paging from the end.
		my_collection_listview.setMode(Mode.PULL_FROM_START);
		my_collection_listview.setOnRefreshListener(new OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The last-updated label shows the current date and time in abbreviated form
				// before the reload starts.
				String label = DateUtils.formatDateTime(MyCollectionListActivity.this,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				initData();
			}});   		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// A tap on the refresh header gives position 0, so the index becomes -1; the resulting
		// exception is caught and the tap is ignored.
		try{
			// 列表带有下拉刷新头部,所以位置减一
			Object object = datas.get(position - 1);
			// The element's runtime type picks the details screen, and the Bundle key matches the
			// class name of the entity it holds.
			if(object instanceof MarkEntity){
				MarkEntity mark = (MarkEntity)object;
				Bundle b = new Bundle();
				b.putSerializable("MarkEntity", mark);
				gotoActivity(MarkVideoDetailsActivity.class, b);
			}else if(object instanceof VideoEntity){
				VideoEntity video = (VideoEntity)object;
				Bundle b = new Bundle();
				b.putSerializable("VideoEntity", video);
				gotoActivity(VideoDetailsActivity.class, b);
			}else if(object instanceof NewMatchEntity){
				NewMatchEntity match = (NewMatchEntity)object;
				Bundle b = new Bundle();
				b.putSerializable("NewMatchEntity", match);
				gotoActivity(NewMatchDetailsActivity.class, b);
			}
		}catch(Exception e){
			Log.i("Leo", "MyCollectionListActivity_error_2"+e.toString());
		}
		
	}
	
	
    
    
}
