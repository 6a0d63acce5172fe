/*
 * Lists ball fields for the last selected city in a pull-to-refresh list, loading ten at a time,
 * and hands a tapped field to the team screen named in the "from" extra. Requests go through
 * BookingApi.findBallPark with code 1010 for a fresh first page and 1011 for the next page. That
 * code returns as param[0] in resultBack, which parses the reply with BookingManager and then
 * replaces or appends to datas. page_index counts loaded pages and sets the offset of the next
 * load-more. Delayed mHandler messages stop the refresh spinner when no reply comes.
 */
package com.garsano.sports.modules.team;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.api.BookingApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.modules.booking.BookingManager;
import com.garsano.sports.modules.booking.adapter.BookingAdapter;
import com.garsano.sports.publics.PublicSearchActivity;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * mHandler is an anonymous Handler subclass inside the activity, which this annotation keeps lint
 * from flagging.
 */
@SuppressLint("HandlerLeak")
public class ChooseHomecourtActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private PullToRefreshListView listView;
	private LinearLayout choose_home_search;
	private LinearLayout choose_home_back;
	private BookingAdapter adapter;
	private BookingApi bookingApi;
	private List<BallFieldEntity> datas;
	/**
	 * Sent as "length" in every request and multiplied by page_index to get the load-more offset.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Set to 1 by a non-empty refresh and raised by one per non-empty load-more; after three pages
	 * the next offset is 30.
	 */
	private int page_index = 0;
	/**
	 * Left empty when no id is known, in which case the request omits "cityId".
	 */
	private String currCityId="";
	private GlobalSetting setting;
	private String fromPage="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.choose_home_layout);
		// Order matters: mySetAdapter needs the adapter from initObejct and the list view from
		// initView, and the first request is sent only once the list is wired.
		getIntentValue();
		initObejct();
		initView();
		initListener();
		mySetAdapter();
		exeRequest(1010);
	}
	
	//获取从哪个页面跳转过来
	private void getIntentValue(){
		// Compared in onItemClick to choose which activity receives the chosen field.
		fromPage=this.getIntent().getStringExtra("from");
	}
	
	/**
	 * 设置listview adapter
	 */
	private void mySetAdapter(){
		// BOTH enables pull-down (reload page one) and pull-up (load next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				// Sets the current date and time as the last-updated label before reloading.
				String label = DateUtils.formatDateTime(
						ChooseHomecourtActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				exeRequest(1010);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				exeRequest(1011);
			}
		});
		listView.setAdapter(adapter);
	}
	
	private void initObejct(){
		datas = new ArrayList<BallFieldEntity>();
		adapter = new BookingAdapter(datas, this);
		bookingApi = new BookingApi();
		setting = GlobalSetting.getInstance(this);
		// The id is looked up from the city name last stored in GlobalSetting.
		currCityId = setting.getCityIdByCityNaem(setting.getLastSelectCity());
	}
	
	/**
	 * http请求
	 * @param type
	 */
	private void exeRequest(int type){
		// Without a network no request is sent; message -2 after one second ends a running refresh
		// and shows a connection error.
		if(NetworkUtils.isNetworkAvailable(this)){
			switch (type) {
			case 1010:
				bookingApi.findBallPark(getFindBallParkParams(type), this, type);
				break;
			case 1011:
				bookingApi.findBallPark(getFindBallParkParams(type), this, type);
				break;
			default:
				break;
			}
		}else{
			if(listView!=null){
				mHandler.sendEmptyMessageDelayed(-2, 1000);
			}
		}
		// Posted on every call: after six seconds message -1 stops the spinner if it is still
		// running.
		mHandler.sendEmptyMessageDelayed(-1, 6000);
	}

	@Override
	public void initView() {
		super.initView();
		
		choose_home_search = (LinearLayout)getViewById(R.id.choose_home_search);
		choose_home_back = (LinearLayout)getViewById(R.id.choose_home_back);
		listView = (PullToRefreshListView)getViewById(R.id.choose_home_listview);
	}

	@Override
	public void initListener() {
		super.initListener();
		choose_home_search.setOnClickListener(this);
		choose_home_back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try{
			if ((param != null) && (param.length > 0)) {
				// param[0] is the request code and param[1] the raw reply; a cast or index error
				// here goes to the catch, which stops the spinner and shows a load failure.
				int requestCode = (Integer)param[0];
				String resultData = (String)param[1];
				switch (requestCode) {
				case  1010:
					myRefresh(BookingManager.getBallFieldList(resultData, this));
					break;
				case  1011:
					myLoadMore(BookingManager.getBallFieldList(resultData, this));
					break;
				default:
					break;
				}
			}
		}catch(Exception e){
			Log.e("Leo", "ChooseHomecourtActivity_error2:"+e.toString());
			if(listView!=null&&listView.isRefreshing()){
				listView.onRefreshComplete();
			}
			showToast("加载失败");
		}
	}
	
	/**
	 * 下拉刷新
	 */
	private void myRefresh(List<BallFieldEntity> list){
		// A null or empty result leaves datas and page_index unchanged; only the spinner is
		// stopped.
		if( list!= null && list.size() > 0 ){
			page_index = 1;
			if(datas!=null){
				datas.clear();
				datas.addAll(list);
			}else{
				datas = list;
			}
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
		if(listView.isRefreshing()){
			listView.onRefreshComplete();
		}
	}
	
	/**
	 * 加载更多
	 * @param list
	 */
	private void myLoadMore(List<BallFieldEntity> list){
		if( list!= null && list.size() > 0 ){
			// Counted only when rows arrived, so an empty last page does not move the next offset.
			page_index ++;
			if(datas!=null){
				datas.addAll(list);
			}else{
				datas = list;
			}
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
		if(listView.isRefreshing()){
			listView.onRefreshComplete();
		}
	}
	
	@Override
	public void onClick(View v) {
		Bundle b;
		switch (v.getId()) {
		case R.id.choose_home_back:
			finish();
			break;
		case R.id.choose_home_search:
			b = new Bundle();
			b.putString("from", fromPage);
			// Passes search type 3 and the original "from" value on to PublicSearchActivity.
			b.putInt("type", 3);
			gotoActivity(PublicSearchActivity.class, b);
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:// 预留变量用于处理网络不佳的情况
				// Ends only a refresh that is still running; when the reply has already arrived
				// this does nothing.
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				break;

			case -2:// 网络不可用

				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
					showToast("网络连接错误");
				}

				break;

			}
		}

	};
	

	/**
	 * ListView item click
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions run one ahead of datas, so row 1 maps to datas[0]; the bounds check drops
		// row 0 and anything past the data.
		int adapterPosition = position - 1;
		if(adapterPosition>=0&&datas.size()>adapterPosition){
			BallFieldEntity entity = datas.get(adapterPosition);
			Intent intent=new Intent();
			// The receiving activity gets this action and the entity under "BallFieldEntity"; for
			// any other fromPage value nothing is started.
			intent.setAction("choose_homecourt_result");
			intent.putExtra("BallFieldEntity", entity);
			if(fromPage.equals("CreateTeamCompleteActivity")){
				intent.setClass(ChooseHomecourtActivity.this, CreateTeamCompleteActivity.class);
				startActivity(intent);
			}else if(fromPage.equals("TeamDataChangeActivity")){
				intent.setClass(ChooseHomecourtActivity.this, TeamDataChangeActivity.class);
				startActivity(intent);
			}
			
		}
	}
	
	/**
	 * 附近场地
	 * @param refreshBallPark 
	 * @return
	 */
	private String getFindBallParkParams(int refreshBallPark){
		Map<String, Object> map = new HashMap<String, Object>();
		try{
			// "cityId" is sent only when an id was found for the stored city.
			if(!"".equals(currCityId)){
				map.put("cityId", currCityId);
			}
			if(1010==refreshBallPark){
				// Example: a refresh sends offset 0 and length 10; a load-more with page_index 2
				// sends offset 20 and length 10.
				map.put("offset", 0);	
			}else{
				map.put("offset", page_index*PAGE_SIZE);
			}
			map.put("length", PAGE_SIZE);
			JSONObject json = new JSONObject(map);
			return json.toString();
		}catch(Exception e){
			// Fallback: uses the page_index offset whatever the type and keeps any keys already
			// put in the map.
			map.put("offset", page_index*PAGE_SIZE);
			map.put("length", PAGE_SIZE);
			JSONObject json = new JSONObject(map);
			Log.i("Leo", "ChooseHomecourtActivity_error1:"+e.toString());
			return json.toString();
		}
	}
}
