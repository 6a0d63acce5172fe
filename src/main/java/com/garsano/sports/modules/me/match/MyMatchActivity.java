/*
 * Shows the current user's matches in a pull-to-refresh list, ten per page, and opens a match's
 * details when a row is tapped. Opening the screen or pulling down sends request 1035 for the
 * first page. Pulling up sends request 1036 at offset page_index*PAGE_SIZE. resultBack routes each
 * reply to myRefresh or myLoadMore, which rewrite the datas list behind the adapter and move
 * page_index. mHandler either ends the refresh indicator after a timeout or shows the no-network
 * message, and a score edited on the score screen comes back through onNewIntent, which replaces
 * one row in place.
 */
package com.garsano.sports.modules.me.match;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.garsano.sports.api.MatchApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.MatchEntity;
import com.garsano.sports.modules.me.adapter.MyMatchAdapter;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的比赛
 */
public class MyMatchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private LinearLayout my_match_back;
	private PullToRefreshListView my_match_listview;
	private View mymatch_not_data;
	private Button public_nto_data_btn;
	private TextView public_nto_data_tv;
	
	private MatchApi matchApi;
	
	private List<MatchEntity> datas;
	private MyMatchAdapter adapter;
	
	private static final int PAGE_SIZE = 10; //每一页的大小
	/**
	 * Pages held in datas: myRefresh sets it to 1 and myLoadMore adds 1 for each non-empty page,
	 * so after one load-more the next request starts at offset 20.
	 */
	private int page_index = 0; //当前第几页
	
	private ProgressDialog dialog;
	/**
	 * Limits the waiting dialog to the first request that finds a network; later refreshes show
	 * only the list's own indicator.
	 */
	private boolean frist = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_match_layout);
		
		// initObject runs first so the adapter and dialog exist before mySetAdapter and initData
		// use them, and initView must come before mySetAdapter, which sets up the list view it
		// finds.
		initObject();
		initView(); 
		initListener();
		mySetAdapter();
		//请求数据
		initData(1035);
	}
	
	/**
	 * What -1 is: the timeout that ends the refresh indicator. What -2 is: a message posted a
	 * second after a request finds no network, which shows the no-network view and its retry
	 * button.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case -1:
				if(my_match_listview.isRefreshing()){
					my_match_listview.onRefreshComplete();
				}
				break;
			case -2:
				if(my_match_listview.isRefreshing()){
					my_match_listview.onRefreshComplete();
				}
				showToast("网络连接错误,请稍候再试..");
				//设置无数据或无网络信息显示
				setNotDataView(View.VISIBLE, mymatch_not_data, getString(R.string.no_network), 
						getString(R.string.try_again));
				public_nto_data_btn.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};
	
	private void initData(int requestCode)
	{
		if(NetworkUtils.isNetworkAvailable(this))
		{
			switch (requestCode) 
			{
			case 1035:
				matchApi.getMyMatch(app.getCurrentUser().getUserId(),0,PAGE_SIZE, this,
						requestCode);
				break;
			case 1036:
				// The offset counts rows already loaded: page_index 2 and PAGE_SIZE 10 give offset
				// 20 for the third page.
				matchApi.getMyMatch(app.getCurrentUser().getUserId(),page_index*PAGE_SIZE,PAGE_SIZE, this,
						requestCode);
				break;
			default:
				break;
			}
			if(frist){
				if(dialog!=null && !dialog.isShowing()){
					dialog.show();
				}
				frist = false;
			}
			// Sent on every request, replacing the previous one, so the indicator stops after 6
			// seconds even if no reply came.
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 6*1000);
			//进入此界面时，不显示提示TextView和按钮
			setNotDataView(View.GONE, mymatch_not_data, "", "");
		}
		else
		{
			// No request is sent here; -2 is posted one second later to stop the indicator and
			// show the no-network view.
			mHandler.sendEmptyMessageDelayed(-2, 1000);
		}
	}

	private void initObject()
	{
		datas = new ArrayList<MatchEntity>();
		// The adapter holds this same list, so refresh and load-more change it with clear and
		// addAll instead of replacing it.
		adapter = new MyMatchAdapter(this, datas, 2);
		matchApi = new MatchApi();
		dialog = DialogUtils.getWaittingDialog(this, null);
	}
	
	private void mySetAdapter()
	{
		// BOTH turns on pull-down, which asks for the first page again, and pull-up, which asks
		// for the next page; the listener below handles each.
		my_match_listview.setMode(PullToRefreshBase.Mode.BOTH);
		my_match_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(MyMatchActivity.this,System.currentTimeMillis(),DateUtils.FORMAT_ABBREV_ALL|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_SHOW_TIME);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				initData(1035);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				initData(1036);
			}
		});
		my_match_listview.setAdapter(adapter);
	}
	
	@Override
	public void initView()
	{
		super.initView();
		my_match_back = (LinearLayout)getViewById(R.id.my_match_back);
		my_match_listview = (PullToRefreshListView)getViewById(R.id.my_match_listview);
		mymatch_not_data = getViewById(R.id.mymatch_not_data);
		public_nto_data_tv = (TextView)getViewById(R.id.public_nto_data_tv);
		public_nto_data_btn = (Button)getViewById(R.id.public_nto_data_btn);
	}

	/**
	 * Hides or shows the empty-state view. GONE also blanks the text and button label held in the
	 * activity's fields, VISIBLE fills them, and any other status only sets visibility.
	 */
	private void setNotDataView(int status,View notDataView,String text,String btnText)
	{
		notDataView.setVisibility(status);
		switch (status)
		{
		case View.GONE:
			public_nto_data_tv.setText("");
			public_nto_data_btn.setText("");
			break;
		case View.VISIBLE:
			public_nto_data_tv.setText(text);
			public_nto_data_btn.setText(btnText);
			break;
		default:
			break;
		}
	}
	@Override
	public void initListener()
	{
		super.initListener();
		my_match_back.setOnClickListener(this);
		my_match_listview.setOnItemClickListener(this);
	}
	
	@Override
	public void resultBack(Object... result)
	{
		super.resultBack(result);
		//设置隐藏界面等待狂转的等待框
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
		
		try
		{
			if(result!=null&&result.length>0)
			{
				int requestCode = (Integer) result[0];
				String resultStr  =  (String) result[1];
				
				switch (requestCode) 
				{
				case 1035://刷新(下拉)
					@SuppressWarnings("static-access")
					List<MatchEntity> refreshData = MatchManager.getMyMatchData(resultStr, this);
					myRefresh(refreshData);
					break;
				case 1036://加载(上拉)
					@SuppressWarnings("static-access")
					List<MatchEntity> loadMoreData = MatchManager.getMyMatchData(resultStr, this);
					myLoadMore(loadMoreData);
					break;
				default:
					break;
				}
			}
		}
		catch(Exception e)
		{
			Log.i("Milo", "MyMatchActivity_error_1:"+e.toString());
		}
	}
	
	/**
	 * 加载更多
	 * @param loadMoreData
	 */
	private void myLoadMore(List<MatchEntity> loadMoreData)
	{
		if(loadMoreData!=null&&loadMoreData.size()>0)
		{
			// page_index moves only when rows arrived, so after an empty page the next pull-up
			// asks for the same range again.
			page_index++;
			if(datas!=null){
				datas.addAll(loadMoreData);
			}
			else{
				datas = loadMoreData;
			}	
			adapter.notifyDataSetChanged();
		}
		if(my_match_listview.isRefreshing())
		{
			my_match_listview.onRefreshComplete();
		}
	}
	
	/**
	 * 刷新数据
	 * @param myMatchData
	 */
	private void myRefresh(List<MatchEntity> myMatchData) 
	{
		if(myMatchData!=null&&myMatchData.size()>0)
		{
			// One page is now loaded, so the next pull-up asks for offset PAGE_SIZE.
			page_index = 1; //恢复到第一页
			//可以加载数据时隐藏(刷新后才显示)提示控件
			setNotDataView(View.GONE, mymatch_not_data, "", "");
			
			if(datas!=null){
				datas.clear();
				datas.addAll(myMatchData);
			}
			else{
				datas = myMatchData;
			}
			adapter.notifyDataSetChanged();
		}
		else
		{
			// An empty refresh clears the old rows and shows the message, with the retry button
			// hidden.
			page_index = 0;
			if(datas!=null){
				datas.clear();
			}
			adapter.notifyDataSetChanged();
			setNotDataView(View.VISIBLE, mymatch_not_data, "暂无此类数据", "");
			public_nto_data_btn.setVisibility(View.GONE);
		}
		if(my_match_listview.isRefreshing())
		{
			my_match_listview.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.my_match_back:
			finish();
			break;
		case R.id.public_nto_data_btn:
			initData(1035);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		//接收通知，确认和修改比分完毕后传过来的值进行界面刷新
		if(intent!=null && intent.getAction().equals(MatchScoreInputAcitivty.UPDATE_MATCH_SCORE)){
			int position = intent.getIntExtra("index", -1);
			MatchEntity me = (MatchEntity) intent.getSerializableExtra("MatchEntity");
			if(position>-1 && me!=null){
				datas.set(position, me);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	 {
		try
		{
			// List position 0 is skipped and the rest shift down by one, so position 1 opens datas
			// index 0; an index past the end throws and is only logged.
			if((position-1)>=0)
			{
				MatchEntity matchEntity = datas.get(position-1);
				Bundle b = new Bundle();
				b.putSerializable("MatchEntity", matchEntity);
				gotoActivity(MatchDetailsActivity.class, b);
			}
		}
		catch(Exception e)
		{
			Log.i("Milo", "MyMatchActivity_error_2:"+e.toString());
		}
	}
}
