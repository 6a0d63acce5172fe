/*
 * Shows a pull-to-refresh list of sports venues with live broadcasts for a selected city, and can
 * switch the list to all venues in that city. After onActivityCreated builds objects, views and
 * listeners, the first time the fragment is shown it fetches the city list, and setCurrentCity
 * resolves the city before getLiveData requests the first page. Server replies come back through
 * resultBack, keyed by request code, and either replace the shown list (refreshData) or append to
 * it (loadMoreData). The mHandler instance is the shared hub for city picks from the popup,
 * location fixes, no-network notices and refresh timeouts.
 */
package com.garsano.sports.modules.ballpark;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.NavigationActivity;
import com.garsano.sports.R;
import com.garsano.sports.api.BookingApi;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.database.dao.DBDao;
import com.garsano.sports.entity.CityEntity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.modules.ballpark.adapter.LiveListAdapter;
import com.garsano.sports.modules.discovery.booking.BookingManager;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.BaiDuLocationUtils;
import com.garsano.sports.utils.NetworkUtils;
import com.garsano.sports.utils.PopupWindowUtils;
import com.garsano.sports.utils.PopupWindowUtils.OnPopuWindowItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BallParkFragment extends BaseFragment implements OnClickListener,
		OnItemClickListener {
	/**
	 * Serves as the request length and as the page multiplier for offsets, e.g. page_index 2 gives
	 * offset 20.
	 */
	private static final int PAGE_SIZE = 10; // 每页要求加载数据的个数
	/**
	 * Stays -1 until a city is matched or picked; setCurrentCity opens the city picker while it is
	 * still negative.
	 */
	private int currentCityIndex = -1;// 当前所在城市在城市列表中的位置
	/**
	 * Sent as cityId in every live-list request, so it must be set before getLiveData runs.
	 */
	private String currCityId = "";// 当前所在城市id

	private GlobalSetting setting;
	private LinearLayout ballpark_city_btn;// 打开城市列表按钮
	private PullToRefreshListView ballpark_listview;// 运动场列表
	private TextView ballpark_city_tv;// 当前所在城市
	private RelativeLayout ll_ballpark_top;

	private PopupWindowUtils popuUtils;

	/**
	 * The list view switches between this adapter (over datas) and allAdapter (over allDatas);
	 * each wraps the list instance it was built with.
	 */
	private LiveListAdapter liveAdapter;// 所有直播的运动场的适配器
	private LiveListAdapter allAdapter;// 所有的运动场

	private List<LiveEntity> datas;// 所有直播的运动场
	private List<LiveEntity> allDatas;// 所有的运动场

	private DBDao dao;
	/**
	 * refreshData sets this to 1 and loadMoreData adds one per non-empty page, so the next offset
	 * is page_index * PAGE_SIZE.
	 */
	private int page_index = 0;// 记录加载页数,刷新从0开始
	/**
	 * Used only to compute the offset of ball-park requests in getFindBallParkParams.
	 */
	private int page_index_all = 0;// 记录加载页数,刷新从0开始
	private View include_not_data;
	private TextView public_nto_data_tv; // 列表---没有数据标识

	private Button public_nto_data_btn; // 列表---重试按钮

	private LinearLayout live_ballpark_btn;// 直播运动场按钮
	private TextView live_ballpark_ico;

	private BDLocation location;
	private BaiDuLocationUtils baiduUtils;

	/** 请求回调标识 **/
	private static final int REQUEST_ALL_ADDRESS = 1006;
	/**
	 * Each request code is passed to the API call and comes back as obj[0] in resultBack, which
	 * dispatches on it.
	 */
	private static final int REQUEST_BALL_PARK = 1010;
	private static final int REQUEST_BALL_PARK_MORE = 1011;
	private static final int REQUEST_LIVE_REFRESH = 1054;
	private static final int REQUEST_LIVE_MORE = 1055;

	/** 无网络 **/
	private static final int WHAT_NO_NETWORK = -2;
	/** 结束下拉/上拉刷新状态 **/
	private static final int WHAT_REFRESH_COMPLETE = -1;

	public BallParkFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater infalter, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent, so its layout params are set by hand to fill the
		// container.
		View v = View.inflate(getContext(), R.layout.ballpark_fragment_layout,
				null);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup runs on a fresh start. If the saved state carries the "isRecycle" flag
		// written in onSaveInstanceState, init is skipped only when this instance is already set up.
		if (savedInstanceState == null
				|| !savedInstanceState.getBoolean("isRecycle", false)
				|| liveAdapter == null) {
			// Order matters: initListener calls mySetAdapter, which needs the adapters that
			// initObject creates, and the listeners need the views found by initView.
			initObject();
			initView(getView());
			initListener();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {// 显示
			// The live adapter is refreshed on every show, but the city list is fetched only while
			// isFriestInitData is still true; getCityData clears that flag only when the network
			// is up, so an offline first show retries on the next one.
			liveAdapter.notifyDataSetChanged();
			if (isFriestInitData) {
				getCityData();
			}
		}

	}

	@Override
	public void initView(View v) {
		super.initView(v);
		ballpark_listview = (PullToRefreshListView) getViewById(v,
				R.id.ballpark_listview);
		ballpark_city_btn = (LinearLayout) getViewById(v,
				R.id.ballpark_city_btn);
		ballpark_city_tv = (TextView) getViewById(v, R.id.ballpark_city_tv);
		ll_ballpark_top = (RelativeLayout) getViewById(v,
				R.id.ll_ballpark_top);
		live_ballpark_btn = (LinearLayout) getViewById(v,
				R.id.live_ballpark_btn);
		include_not_data = getViewById(v, R.id.include_not_data);
		public_nto_data_tv = (TextView) getViewById(v, R.id.public_nto_data_tv); // 列表---没有数据标识
		public_nto_data_btn = (Button) getViewById(v, R.id.public_nto_data_btn); // 列表---重试按钮
		live_ballpark_ico = (TextView) getViewById(v, R.id.live_ballpark_ico);
	}

	private void initObject() {
		setting = GlobalSetting.getInstance(getContext());
		// Created before the adapters because the adapters keep these instances, and later code
		// clears and refills them in place so the adapters see the changes.
		datas = new ArrayList<LiveEntity>();// 直播视频列表
		allDatas = new ArrayList<LiveEntity>();// 全部视频列表

		dao = new DBDao();
		videoApi = new VideoApi();
		bookingApi = new BookingApi();

		// The location helper reports fixes to mHandler under the what code mHandler_location,
		// which the handler reads as a BDLocation.
		baiduUtils = new BaiDuLocationUtils(getActivity(), mHandler,
				mHandler_location);
		popuUtils = new PopupWindowUtils(getActivity(),
				new OnPopuWindowItemClickListener() {
					@Override
					public void onPopuWindowItemClick(View v) {
						switch (v.getId()) {
						case R.id.listview_popwindow_bak_btn:
						case R.id.listview_popwindow_bak:
							// cityList stays null until the city button has shown the popup at
							// least once.
							if (cityList != null) {
								cityList.dismiss();
							}
							break;
						}
					}
				});

		liveAdapter = new LiveListAdapter((NavigationActivity) getActivity(),
				datas);
		allAdapter = new LiveListAdapter((NavigationActivity) getActivity(),
				allDatas);
	}

	@Override
	public void initListener() {
		super.initListener();

		ballpark_city_btn.setOnClickListener(this);
		live_ballpark_btn.setOnClickListener(this);
		ballpark_listview.setOnItemClickListener(this);
		public_nto_data_btn.setOnClickListener(this);

		mySetAdapter();
	}

	private void mySetAdapter() {
		// BOTH enables pull-down (reload the first page) and pull-up (load the next page).
		ballpark_listview.setMode(Mode.BOTH);
		ballpark_listview.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getLiveData(REQUEST_LIVE_REFRESH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getLiveData(REQUEST_LIVE_MORE);
			}
		});
		// The all-venues adapter is shown first; refreshData swaps in liveAdapter once live data
		// arrives.
		ballpark_listview.setAdapter(allAdapter);
	}

	private BookingApi bookingApi;
	/************************ 视频部分 *************************************************/
	private VideoApi videoApi;
	private List<CityEntity> cityData;
	private PopupWindow cityList;
	/**
	 * Controls whether the first live or ball-park request shows a progress dialog; a city change
	 * sets it back to true so the new city's first load shows the dialog again.
	 */
	private boolean isFristInitData = true;
	/**
	 * A what code distinct from WHAT_NO_NETWORK (-2) and WHAT_REFRESH_COMPLETE (-1), so the
	 * handler can tell them apart.
	 */
	private final int NOTIFY_DATA_CHANGED = -1000;
	private final boolean isShowAllPark = false;// 是否显示所有的运动场

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so its
	 * messages run there and can touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case NOTIFY_DATA_CHANGED:
					liveAdapter.notifyDataSetChanged();
					break;
				case WHAT_NO_NETWORK:
					if (ballpark_listview != null
							&& ballpark_listview.isRefreshing()) {
						ballpark_listview.onRefreshComplete();
					}
					getBaseFA().showToast(
							"\u7f51\u7edc\u8fde\u63a5\u9519\u8bef,\u8bf7\u7a0d\u5019\u518d\u8bd5..");
					((NavigationActivity) getActivity()).setViewState(
							include_not_data, View.VISIBLE,
							R.string.no_network, R.string.try_again);
					break;
				case WHAT_REFRESH_COMPLETE:
					if (ballpark_listview != null
							&& ballpark_listview.isRefreshing()) {
						ballpark_listview.onRefreshComplete();
					}
					break;
				case 1:// 城市列表中选择了城市，arg1 为所选位置
					// Picking the current city again does nothing but close the popup. A new city
					// is saved, both lists are emptied and the first live page is requested.
					if (msg.arg1 != currentCityIndex) {
						currentCityIndex = msg.arg1;
						currCityId = cityData.get(currentCityIndex).getCityId();
						ballpark_city_tv.setText(cityData.get(currentCityIndex)
								.getCityName());
						setting.saveLastSelectCity(cityData.get(currentCityIndex)
								.getCityName(), cityData.get(currentCityIndex)
								.getCityId());
						isFristInitData = true;
						datas.clear();
						allDatas.clear();
						liveAdapter.notifyDataSetChanged();
						allAdapter.notifyDataSetChanged();
						getLiveData(REQUEST_LIVE_REFRESH);
					}
					cityList.dismiss();
					break;
				case 7:// 城市数据已就绪
					setCurrentCity();
					break;
				case mHandler_location:
					// After the first non-null fix, location updates stop and setCurrentCity runs
					// again to resolve the city.
					location = (BDLocation) msg.obj;
					if (location != null) {
						baiduUtils.stopBDLocation();
						setCurrentCity();
					}
					break;
				}
			}
		}
	};
	/**
	 * A separate flag from isFristInitData: it only gates the one-time city-list fetch in
	 * onHiddenChanged.
	 */
	private boolean isFriestInitData = true;

	/**
	 * 获取城市列表
	 */
	private void getCityData() {
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			isFriestInitData = false;
			getBaseFA().showDialog();
			bookingApi.requestAllAddress(setting.getAddressVersion(), this,
					REQUEST_ALL_ADDRESS);
		} else {
			// Offline, the city is resolved from the list stored in the local database instead.
			setCurrentCity();
		}
	}

	private void getLiveData(int what) {
		// Offline, the no-network notice is posted after 1 s instead of sending a request.
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			switch (what) {
			/** 直播视频列表 **/
			case REQUEST_LIVE_REFRESH:
				if (isFristInitData) {
					isFristInitData = false;
					getBaseFA().showDialog();
				}
				videoApi.findLiveList(
						getParams(REQUEST_LIVE_REFRESH), this,
						REQUEST_LIVE_REFRESH);
				break;
			case REQUEST_LIVE_MORE:
				videoApi.findLiveList(getParams(REQUEST_LIVE_MORE),
						this, REQUEST_LIVE_MORE);
				break;
			}
		} else {
			mHandler.sendEmptyMessageDelayed(WHAT_NO_NETWORK, 1 * 1000);
		}
		// Always queued, so the pull spinner is stopped after 6 s even if no reply ever arrives.
		mHandler.sendEmptyMessageDelayed(WHAT_REFRESH_COMPLETE, 6 * 1000);
	}

	private String getParams(int type) {
		// Builds a JSON string such as {"cityId":…,"offset":0,"length":10}; for a load-more call
		// with page_index 3 the offset is 30. Key order follows the HashMap and is not fixed.
		Map<String, Object> params = new HashMap<String, Object>();
		switch (type) {
		case REQUEST_LIVE_REFRESH:
			params.put("cityId", currCityId);
			params.put("offset", 0);
			params.put("length", PAGE_SIZE);
			break;
		case REQUEST_LIVE_MORE:
			params.put("cityId", currCityId);
			params.put("offset", page_index * PAGE_SIZE);
			params.put("length", PAGE_SIZE);
			break;
		}
		JSONObject object = new JSONObject(params);
		return object.toString();
	}

	@Override
	public void resultBack(Object... obj) {
		super.resultBack(obj);
		try {
			// The dialog is dismissed before any parsing. Bad casts or parse errors anywhere below
			// are caught by the outer handler and only logged.
			getBaseFA().dismissDialog();
			int where = (Integer) obj[0];
			String result = (String) obj[1];
			switch (where) {
			case REQUEST_ALL_ADDRESS:
				try {
					// The parsed result is delivered through mHandler; if parsing throws, the city
					// is resolved from local data instead.
					BookingManager.getAllCityAndArea(result, setting,
							mHandler);
				} catch (Exception e) {
					setCurrentCity();
				}
				break;

			case REQUEST_LIVE_REFRESH:
				// The icon marks that the live list is now showing.
				live_ballpark_ico.setBackgroundResource(R.drawable.ballpark_is_live);
				refreshData(VideoManager.parseLiveData(result, getContext()));
				break;
			case REQUEST_LIVE_MORE:
				loadMoreData(VideoManager.parseLiveData(result, getContext()));
				break;
			case REQUEST_BALL_PARK:
				live_ballpark_ico.setBackgroundResource(R.drawable.ballpark_no_live);
				List<LiveEntity> parks = BookingManager.ballParkToLiveEntity(result,
						getContext());
				if (parks != null && parks.size() > 0) {
					((NavigationActivity) getActivity()).setViewState(
							include_not_data, View.GONE, 0, 0);
					// The full list replaces the previous contents and allAdapter is rebound,
					// switching the view to all venues.
					allDatas.clear();
					allDatas.addAll(parks);
					ballpark_listview.setAdapter(allAdapter);
				} else {
					((NavigationActivity) getActivity()).setViewState(
							include_not_data, View.VISIBLE, R.string.no_data,
							R.string.try_again);
				}
				if (ballpark_listview.isRefreshing()) {
					ballpark_listview.onRefreshComplete();
				}
				break;
			case REQUEST_BALL_PARK_MORE:
				// Ball-park pages are appended by loadMoreData, which adds them to datas and
				// advances page_index.
				loadMoreData(BookingManager.ballParkToLiveEntity(result,
						getContext()));
				break;
			}
		} catch (Exception e) {
			Log.i("Leo", "BallParkFragment_error_1:"+e.toString());
		}
	}

	@Override
	public Context getContext() {
		// Returns the host activity, which is null while the fragment is not attached.
		return getActivity();
	}

	private BaseFragmentActivity getBaseFA() {
		return (BaseFragmentActivity) getActivity();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This flag makes onActivityCreated skip initObject, initView and initListener when a
		// restored instance is already set up.
		outState.putBoolean("isRecycle", true);
	}

	@Override
	public void onDestroy() {
		// Drops pending delayed messages (timeouts, no-network, notify) so none of them run
		// against views after destruction.
		mHandler.removeCallbacksAndMessages(null);
		if (baiduUtils != null) {
			baiduUtils.stopBDLocation();
		}
		super.onDestroy();
	}

	/**
	 * 展示当前所在城市，若既无上次选择的城市也无定位信息，则发起百度定位
	 */
	public void setCurrentCity() {
		// The city is chosen in order: last saved city name, then Constants.currentCity, then a
		// location request that returns here through mHandler. Names are matched exactly against
		// cityData; with no match the index keeps its previous value.
		initCityData();
		String str = setting.getLastSelectCity();
		if ("".equals(str)) {
			// Both empty: location lookup starts and this method returns, to run again when
			// mHandler gets a fix.
			if ("".equals(Constants.currentCity)) {
				baiduUtils.getMyBDLocation();
				return;
			} else {
				for (int i = 0; i < cityData.size(); i++) {
					if (cityData.get(i).getCityName()
							.equals(Constants.currentCity)) {
						currentCityIndex = i;
						break;
					}
				}
			}
		} else {
			for (int i = 0; i < cityData.size(); i++) {
				if (cityData.get(i).getCityName().equals(str)) {
					currentCityIndex = i;
					break;
				}
			}
		}
		if (currentCityIndex < 0) {
			// No city resolved, so the picker popup opens as if the city button had been tapped.
			onClick(ballpark_city_btn);
		} else {
			ballpark_city_tv.setText(cityData.get(currentCityIndex)
					.getCityName());
			setting.saveLastSelectCity(cityData.get(currentCityIndex)
					.getCityName(), cityData.get(currentCityIndex).getCityId());
			currCityId = cityData.get(currentCityIndex).getCityId();
			getLiveData(REQUEST_LIVE_REFRESH);
		}
	}

	/**
	 * 百度定位地址
	 */
	private final static int mHandler_location = 999;

	/**
	 * 初始化城市列表
	 */
	public void initCityData() {
		// Loaded from the database only while the cached list is null or empty; later calls reuse
		// the cached list.
		if (cityData == null || cityData.size() <= 0) {
			cityData = dao.getCityList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.live_ballpark_btn:
			// The first tap fetches all venues; later taps reuse the cached allDatas without a
			// request.
			if (allDatas.size() <= 0) {
				getBaseFA().showDialog();
				getAllBarkPark(REQUEST_BALL_PARK);
			} else {
				((NavigationActivity) getActivity()).setViewState(
						include_not_data, View.GONE, 0, 0);
				ballpark_listview.setAdapter(allAdapter);
				live_ballpark_ico.setBackgroundResource(R.drawable.ballpark_no_live);
			}
			break;
		case R.id.ballpark_city_btn:
			initCityData();
			// With no stored cities, they are fetched from the server; offline the tap does
			// nothing.
			if (cityData != null && cityData.size() > 0) {
				cityList = popuUtils.getCityList(ll_ballpark_top.getWidth(),
						cityData, currentCityIndex, mHandler);
				cityList.showAsDropDown(ll_ballpark_top, 0, 0);
			} else if (NetworkUtils.isNetworkAvailable(getContext())) {
				getCityData();
			}
			break;
		case R.id.public_nto_data_btn:// 列表---重试按钮
			// Retry reloads the first page of the live list.
			getLiveData(REQUEST_LIVE_REFRESH);
			break;
		}
	}

	/**
	 * 首次进入页面是动态刷新数据 重新加载数据
	 * 
	 * @return void
	 */
	public void refreshData(List<LiveEntity> temp) {
		// A non-empty result hides the empty view, replaces datas in place, resets paging to 1 and
		// rebinds liveAdapter. An empty or null result shows the no-data view with retry. In both
		// cases the pull spinner is stopped.
		if (temp != null && temp.size() > 0) {
			((NavigationActivity) getActivity()).setViewState(include_not_data,
					View.GONE, 0, 0);
			if (include_not_data.getVisibility() == View.VISIBLE) {
				include_not_data.setVisibility(View.GONE);
			}
			page_index = 1;// 下次加载更多操作，从第二页开始加载
			if (datas != null) {
				datas.clear();
				datas.addAll(temp);
			} else {
				datas = temp;
			}
			if (liveAdapter != null) {
				ballpark_listview.setAdapter(liveAdapter);
			}
		} else {
			((NavigationActivity) getActivity()).setViewState(include_not_data,
					View.VISIBLE, R.string.no_data, R.string.try_again);
		}
		if (ballpark_listview != null && ballpark_listview.isRefreshing()) {
			ballpark_listview.onRefreshComplete();
		}
	}

	/**
	 * 加载更多
	 * 
	 * @return void
	 */
	public void loadMoreData(List<LiveEntity> temp) {
		if (temp != null && temp.size() > 0) {
			// Paging advances only on a non-empty page, so an empty reply keeps the same offset
			// for the next pull; e.g. page_index 1 with 10 items becomes 2, and the next offset is
			// 20.
			page_index = page_index + 1;
			if (datas != null) {
				datas.addAll(temp);
			} else {
				datas = temp;
			}
			if (liveAdapter != null) {
				liveAdapter.notifyDataSetChanged();
			}
		}
		if (ballpark_listview != null && ballpark_listview.isRefreshing()) {
			ballpark_listview.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// 直播视频列表状态
			LiveEntity liveEntity = (LiveEntity) parent.getItemAtPosition(position);
			// Whether the broadcast has started is computed at click time from the entity's date
			// and hours, and is stored on the entity before it is serialized into the bundle.
			boolean state = liveAdapter.getState(liveEntity.getSysDate(),
					liveEntity.getStartHours(), liveEntity.getEndHours());// 当前状态，直播是否开始
			liveEntity.setLiveStartState(state);
			Bundle bundle = new Bundle();
			bundle.putSerializable("LiveEntity", liveEntity);
			getBaseFA().gotoActivity(BallParkOptionActivity.class, bundle);
		} catch (Exception e) {
			Log.i("Leo", "BallParkFragment_error2:"+e.toString());
		}
	}

	public void myNotifyDataSetChanged() {
		if (liveAdapter != null) {
			// Delayed by 500 ms and sent through the handler; each call queues one more message.
			mHandler.sendEmptyMessageDelayed(NOTIFY_DATA_CHANGED, 500);
		}
	}

	/*************************************** 运动场部分 ******************************/

	/**
	 * 获取全部运动场
	 */
	private void getAllBarkPark(int refresh) {
		// Same timing as getLiveData: a no-network notice after 1 s when offline, and a forced
		// refresh-complete after 6 s in every case.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			switch (refresh) {
			case REQUEST_BALL_PARK:
				if (isFristInitData) {
					isFristInitData = false;
					getBaseFA().showDialog();
				}
				bookingApi.findBallPark(getFindBallParkParams(refresh), this,
						REQUEST_BALL_PARK);
				break;
			case REQUEST_BALL_PARK_MORE:
				bookingApi.findBallPark(getFindBallParkParams(refresh), this,
						REQUEST_BALL_PARK_MORE);
				break;
			}
		} else {
			mHandler.sendEmptyMessageDelayed(WHAT_NO_NETWORK, 1 * 1000);
		}
		mHandler.sendEmptyMessageDelayed(WHAT_REFRESH_COMPLETE, 6 * 1000);
	}

	/**
	 * 获取请求参数
	 * 
	 * @param refreshBallPark
	 * @return
	 */
	private String getFindBallParkParams(int refreshBallPark) {
		Map<String, Object> params = new HashMap<String, Object>();
		String str = "";
		try {
			initCityData();
			// Throws if cityData is null or currentCityIndex is -1, which sends control to the
			// catch branch.
			params.put("cityId", cityData.get(currentCityIndex).getCityId());
			if (REQUEST_BALL_PARK == refreshBallPark) {
				params.put("offset", 0);
			} else {
				params.put("offset", page_index_all * PAGE_SIZE);
			}
			params.put("length", PAGE_SIZE);

			JSONObject object = new JSONObject(params);
			str = object.toString();
		} catch (Exception e) {
			// The fallback params carry no cityId, and the offset comes from page_index_all even
			// for a first-page request.
			params.put("offset", page_index_all * PAGE_SIZE);
			params.put("length", PAGE_SIZE);

			JSONObject object = new JSONObject(params);
			Log.i("Leo", "BooKing_error3:"+e.toString());
			str = object.toString();
		}
		return str;
	}
}
