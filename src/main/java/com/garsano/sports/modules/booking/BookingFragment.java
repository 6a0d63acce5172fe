/*
 * Shows a paged, pull-to-refresh list of ball fields filtered by city, area and play type, and
 * opens a field's details or a map for the current city. Startup in onActivityCreated builds
 * helpers, finds views, binds listeners and then either fetches address data or, offline, resolves
 * the city from local storage. Popup choices, the location result and refresh timeouts all arrive
 * as messages on mHandler, which updates the selection indices and labels and calls exeRequest.
 * exeRequest turns the indices into JSON query parameters for findBallPark, and refreshData or
 * loadMoreData put the returned pages into the list shared with the adapter.
 */
package com.garsano.sports.modules.booking;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.NavigationActivity;
import com.garsano.sports.R;
import com.garsano.sports.api.BookingApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.database.dao.DBDao;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.entity.CityEntity;
import com.garsano.sports.modules.booking.adapter.BookingAdapter;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.publics.PublicSearchActivity;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.BaiDuLocationUtils;
import com.garsano.sports.utils.NetworkUtils;
import com.garsano.sports.utils.PopupWindowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @Description: 预定
 */
public class BookingFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout ll_top;// 用于popupwindow加载
	private LinearLayout ll_title;// 用于popupwindow加载（待用）
	/**
	 * Original backgrounds of the two filter buttons, captured in initView so the popup dismiss
	 * listeners can restore them after the grey highlight set in onClick.
	 */
	private Drawable backgroundLeft;
	private Drawable backgroundRight;
	private LinearLayout city_select_btn;// 切换城市点击区域
	private LinearLayout search_input_ll;// 搜索页面用
	private LinearLayout booking_select_left_btn;// 选择区域点击区域
	private LinearLayout booking_select_right_btn;// 选择区域点击区域
	private ImageView booking_select_left_ico;// 左指向下的箭头
	private ImageView booking_select_right_ico;// 右指向下的箭头
	private LinearLayout booking_map_btn;// 地图点击区域
	private TextView current_city_tv;// 当前选定城市现实控件
	private TextView booking_area_tv;// 选定区域展示控件
	private TextView booking_type_tv;// 选定打球类型展示控件
	private View booking_line_1;
	private PullToRefreshListView listView;// 打球场地信息展示
	private BookingAdapter adapter;// 打球场地信息展示适配器
	private View include_not_data;// 无网络数据连接view
	private TextView public_nto_data_tv;// 提示框
	private Button public_nto_data_btn;// 提示框按钮

	private PopupWindow cityList;// 城市切换popup窗口
	private PopupWindow areaList;// 切换区域行政概念城市popup窗口
	private PopupWindow typeList;// 切换打球类型

	private PopupWindowUtils popuUtils;// 自定义popup工具对象
	private GlobalSetting setting;// sharedPreferences工具类
	private DBDao dao;// 数据库操作
	private BaiDuLocationUtils baiduUtils;// 百度定位工具
	private BookingApi bookingApi;// 跟服务器交互

	private List<CityEntity> cityData;// 城市显示数据源
	private List<CityEntity> areaData;// 区域士显示数据源
	private String[] typeData;// 打球类型显示数据源
	/**
	 * Parallel to typeData: index i holds the label shown for a play type and typeDataTemp[i] the
	 * value sent as ballSiteTypes; index 0 is never sent.
	 */
	private String[] typeDataTemp;
	/**
	 * The same list object is handed to the adapter in onCreate, so refreshData and loadMoreData
	 * change its contents rather than replacing it.
	 */
	private List<BallFieldEntity> data;// 打球场地数据源

	private int currentAreaIndex = 0;// 当前选定区域列表下标
	private int currentTypeIndex = 0;// 当前选定打球类型下标
	/**
	 * -1 means no city resolved yet; setCurrentCity then opens the city popup instead of
	 * requesting fields.
	 */
	private int currentCityIndex = -1;// 当前城市。
	private static final int PAGE_SIZE = 10;// 每页条数
	/**
	 * Count of pages already loaded, used as the offset multiplier for load-more requests.
	 */
	private int page_index = 0;// 刷新、加载的标示。

	private BDLocation location;// 百度定位获取的结果
	/**
	 * Single dispatch point: 1, 2 and 3 carry the chosen popup row in arg1, 999 carries the
	 * location object, -1 and -2 are posted by exeRequest to end the refresh indicator.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 1:// 切换城市
					// Picking the city already selected only closes the popup, so area and type
					// filters survive.
					if (msg.arg1 != currentCityIndex) {
						currentCityIndex = msg.arg1;
						// A new city resets area and type to index 0, which the request builder
						// treats as "whole city" and "all types", matching the labels set below.
						currentAreaIndex = 0;
						currentTypeIndex = 0;
						current_city_tv
								.setText(cityData.get(currentCityIndex)
										.getCityName());
						booking_area_tv.setText("全城");
						booking_type_tv.setText(typeData[currentTypeIndex]);
						exeRequest(1010);
						// Saved by name and id so setCurrentCity can restore this city on the next
						// start.
						setting.saveLastSelectCity(cityData
								.get(currentCityIndex).getCityName(), cityData
								.get(currentCityIndex).getCityId());
					}
					cityList.dismiss();
					break;
				case 2:// 切换区域
					currentAreaIndex = msg.arg1;
					booking_area_tv.setText(areaData.get(currentAreaIndex)
							.getAreaName());
					exeRequest(1010);
					areaList.dismiss();
					break;
				case 3:// 切换打球类型
					currentTypeIndex = msg.arg1;
					booking_type_tv.setText(typeData[currentTypeIndex]);
					exeRequest(1010);
					typeList.dismiss();
					break;
				case 999:// 百度定位结束
					location = (BDLocation) msg.obj;
					// A null result leaves locating running and the city unset.
					if (location != null) {
						baiduUtils.stopBDLocation();
						setCurrentCity();
					}
					break;
				case -1:
					listView.onRefreshComplete();
					break;
				case -2:
					listView.onRefreshComplete();
					// The -2 message is posted with a delay, so the fragment may have been
					// detached by the time it runs.
					if (getActivity() == null) {
						break;
					}
					getBaseFA().showToast("网络连接错误,请稍候再试..");
					((NavigationActivity) getActivity()).setViewState(
							include_not_data, public_nto_data_tv,
							public_nto_data_btn, View.VISIBLE,
							getString(R.string.no_network),
							getString(R.string.try_again));
					break;
				}
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao = new DBDao();
		// Both arrays come from resources and must keep the same length and order, since they are
		// read with the same index.
		typeData = getResources().getStringArray(R.array.play_type);
		typeDataTemp = getResources().getStringArray(R.array.play_type_int);
		data = new ArrayList<BallFieldEntity>();
		adapter = new BookingAdapter(data, getActivity());
	}

	/*
	 * 初始化成员变量
	 */
	private void initObject() {
		bookingApi = new BookingApi();
		// setting is null on a freshly created instance; onActivityCreated relies on that to
		// decide whether to initialise.
		setting = GlobalSetting.getInstance(getActivity());// sharedPreferences工具类
		// The location helper reports back through mHandler with what = 999.
		baiduUtils = new BaiDuLocationUtils(getActivity(), mHandler,
				999);
		popuUtils = new PopupWindowUtils(getActivity(),
				new PopupWindowUtils.OnPopuWindowItemClickListener() {

					@Override
					public void onPopuWindowItemClick(View v) {
						switch (v.getId()) {
						// Tapping the backdrop of the area or type popup closes whichever of the
						// two exists.
						case R.id.popwindow_bak:// 场地搜索列表或者打球类型列表点击环境关闭故事件
							if (areaList != null) {
								areaList.dismiss();
							}
							if (typeList != null) {
								typeList.dismiss();
							}
							break;
						case R.id.listview_popwindow_bak:// 城市列表点击环境关闭故事件
						case R.id.listview_popwindow_bak_btn:// 城市列表点击环境关闭故事件
							if (cityList != null) {
								cityList.dismiss();
							}
							break;
						}
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.booking_fragment_layout, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// "isRecycle" is set in onSaveInstanceState. A recreated fragment is a new instance whose
		// views and objects are unset, so it is set up again.
		if (savedInstanceState == null || setting == null
				|| !savedInstanceState.getBoolean("isRecycle", false)) {
			initObject();
			initView(getView());
			initListener();
			initData();
		}
	}

	private void initData() {
		// Online, hides the no-network view and requests address data under request code 1006,
		// passing the stored address version. Offline, it still resolves the city from the local
		// database and shows the retry view.
		if (NetworkUtils.isNetworkAvailable(getBaseFA())) {
			((NavigationActivity) getActivity()).setViewState(include_not_data,
					null, null, View.GONE, "", "");
			bookingApi.requestAllAddress(setting.getAddressVersion(),
					getBaseFA(), 1006);// 获取城市区域信息
		} else {
			setCurrentCity();
			((NavigationActivity) getActivity()).setViewState(include_not_data,
					public_nto_data_tv, public_nto_data_btn, View.VISIBLE,
					getString(R.string.no_network),
					getString(R.string.try_again));
		}

	}

	/**
	 * 
	 * @Description: TODO(初始化城市信息数据库连接) 如果实时添加城市信息需要调用此函数
	 */
	public void initCityData() {
		// Loads the city list from the database only when it is missing or empty, so a non-empty
		// list is reused on every later call.
		if (cityData == null || cityData.size() <= 0) {
			cityData = dao.getCityList();
		}
	}

	/**
	 * 
	 * @Description: TODO(组装打球场地请求参数)
	 * @param refresh
	 * @return
	 */
	private String getFindBallParkParams(int refresh) {
		String params = "";
		Map<String, Object> parmas = new HashMap<String, Object>();
		try {
			initCityData();
			// cityId is always sent first; a currentCityIndex of -1 throws here and falls into the
			// catch.
			parmas.put("cityId", cityData.get(currentCityIndex).getCityId());
			if (currentAreaIndex != 0) {// 全城默认为0
				parmas.put("areaId", areaData.get(currentAreaIndex).getAreaId());
			}
			if (currentTypeIndex != 0) {
				parmas.put("ballSiteTypes", typeDataTemp[currentTypeIndex]);
			}
			// Example: a pull-down (1010) sends offset 0; a pull-up (1011) with page_index 2 sends
			// offset 20 and length 10.
			if (1010 == refresh) {// 下拉刷新从头开始
				parmas.put("offset", 0);
			} else {
				parmas.put("offset", page_index * PAGE_SIZE);
			}
			parmas.put("length", PAGE_SIZE);
			JSONObject jsonParams = new JSONObject(parmas);
			params = jsonParams.toString();
		} catch (Exception e) {
			// Fallback keeps whatever keys were already added and still sends offset and length;
			// offset here ignores the refresh code.
			parmas.put("offset", page_index * PAGE_SIZE);
			parmas.put("length", PAGE_SIZE);
			JSONObject jsonParams = new JSONObject(parmas);
			Log.i("Orin", "BooKing_error3:" + e.toString());
			params = jsonParams.toString();
		}
		return params;
	}

	private BaseFragmentActivity getBaseFA() {
		return ((BaseFragmentActivity) getActivity());
	}

	/**
	 * 初始化UI界面
	 */
	public void initView(View view) {
		super.initView(view);
		city_select_btn = (LinearLayout) view
				.findViewById(R.id.city_select_btn);// 切换城市
		search_input_ll = (LinearLayout) view.findViewById(R.id.search_input_ll);// 搜索
		booking_map_btn = (LinearLayout) view.findViewById(R.id.booking_map_btn);// 地图
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);// 用于popupwindow加载
		ll_top = (RelativeLayout) view.findViewById(R.id.ll_top);// 用于popupwindow加载
		booking_select_left_btn = (LinearLayout) view
				.findViewById(R.id.booking_select_left_btn);// 选择区域
		booking_select_right_btn = (LinearLayout) view
				.findViewById(R.id.booking_select_right_btn);// 运动类型
		booking_select_left_ico = (ImageView) view
				.findViewById(R.id.booking_select_left_ico);
		booking_select_right_ico = (ImageView) view
				.findViewById(R.id.booking_select_right_ico);
		current_city_tv = (TextView) view.findViewById(R.id.current_city_tv);// 当前城市
		booking_area_tv = (TextView) view.findViewById(R.id.booking_area_tv);// 选择区域
		booking_type_tv = (TextView) view.findViewById(R.id.booking_type_tv);// 运动类型
		booking_line_1 = view.findViewById(R.id.booking_line_1);
		backgroundLeft = booking_select_left_btn.getBackground();
		backgroundRight = booking_select_right_btn.getBackground();

		include_not_data = (View) getViewById(view, R.id.include_not_data);
		public_nto_data_tv = (TextView) getViewById(view,
				R.id.public_nto_data_tv);// 提示框
		public_nto_data_btn = (Button) getViewById(view,
				R.id.public_nto_data_btn);// 提示框按钮
		listView = (PullToRefreshListView) getViewById(view,
				R.id.booking_listview);// 打球场地信息展示
		mySetAdapter();
	}

	private void mySetAdapter() {
		// BOTH enables pull-down, mapped to 1010 with the time shown as the last-updated label,
		// and pull-up, mapped to 1011.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {// 下拉
				// 刷新
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				exeRequest(1010);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {// 上拉刷新
				exeRequest(1011);
			}
		});
		listView.setAdapter(adapter);
	}

	private void exeRequest(int refresh) {
		// Only 1010 and 1011 issue a request; the code is passed to findBallPark as the request id
		// alongside the JSON parameters.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			switch (refresh) {
			case 1010:// 下拉刷新
				bookingApi.findBallPark(getFindBallParkParams(refresh),
						getBaseFA(), refresh);
				break;
			case 1011:// 上拉刷新
				bookingApi.findBallPark(getFindBallParkParams(refresh),
						getBaseFA(), refresh);
				break;
			}
		} else {
			if (null != listView) {
				// Offline, a -2 message after one second ends the indicator and shows the
				// no-network view.
				mHandler.sendEmptyMessageDelayed(-2, 1000);
			} 
		}
		// Posted on every call, online or not, so the refresh indicator is stopped after five
		// seconds even if no response arrives.
		mHandler.sendEmptyMessageDelayed(-1, 5000);// 防止刷新过程中意外停止无法重置
	}

	/*
	 * 设置各控件的监听事件
	 */
	public void initListener() {
		super.initListener();
		city_select_btn.setOnClickListener(this);
		search_input_ll.setOnClickListener(this);
		booking_map_btn.setOnClickListener(this);
		booking_select_left_btn.setOnClickListener(this);
		booking_select_right_btn.setOnClickListener(this);
		public_nto_data_btn.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public void onClick(View v) {
		// Any exception in a click branch, such as an unset city index reaching cityData.get, is
		// logged and the click is ignored.
		try {
			switch (v.getId()) {
			case R.id.city_select_btn:// 切换城市
				initCityData();
				// The city popup is as wide as ll_top and drops down under it; its rows report
				// back as message 1.
				cityList = popuUtils.getCityList(ll_top.getWidth(), cityData,
						currentCityIndex, mHandler);
				cityList.showAsDropDown(ll_top, 0, 0);
				break;
			case R.id.search_input_ll:
				Bundle bundle=new Bundle();
				bundle.putInt("type", 1);
				getBaseFA().gotoActivity(PublicSearchActivity.class, bundle);
				break;
			case R.id.booking_map_btn:// 地图
				initCityData();
				Bundle b = new Bundle();
				b.putString("CityId", cityData
						.get(currentCityIndex).getCityId());
				getBaseFA().gotoActivity(MapShowBallField.class, b);
				break;
			case R.id.booking_select_left_btn:// 选择区域
				// The button stays grey while its popup is open; the dismiss listener below puts
				// back the saved drawable.
				booking_select_left_btn.setBackgroundColor(Color.parseColor("#f0f0f0"));
				initCityData();
				areaData = getAreaData(cityData.get(currentCityIndex)
						.getCityId());
				// The same helper builds both filter popups: areas with message code 2 here,
				// play-type strings with code 3 below.
				areaList = popuUtils.getAreaListByCity(ll_top.getWidth(),
						areaData, null, currentAreaIndex,
						2, mHandler);
				areaList.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						booking_select_left_btn.setBackgroundDrawable(backgroundLeft);

					}
				});
				areaList.showAsDropDown(booking_line_1);
				break;
			case R.id.booking_select_right_btn:// 运动类型
				booking_select_right_btn.setBackgroundColor(Color.parseColor("#f0f0f0"));
				typeList = popuUtils.getAreaListByCity(ll_top.getWidth(), null,
						typeData, currentTypeIndex,
						3, mHandler);
				typeList.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						booking_select_right_btn.setBackgroundDrawable(backgroundRight);

					}
				});
				typeList.showAsDropDown(booking_line_1);
				break;
			case R.id.public_nto_data_btn:// 重新连接
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					// With no stored address version the full startup load is repeated; otherwise
					// only the field list is re-requested.
					if ("".equals(setting.getAddressVersion())) {
						initData();
					} else {
						exeRequest(1010);
					}
				} else {
					getBaseFA().showToast("网络无法接连..");
				}
				break;
			}
		} catch (Exception e) {
			Log.i("Orin", "booking_error_2:" + e.toString());
		}
	}

	/**
	 * 
	 * @Description: TODO(从数据库获取区域信息 在此之前信息必须要全)
	 * @param cityid
	 * @return
	 */
	private List<CityEntity> getAreaData(String cityid) {
		return dao.getAreaListByCityId(cityid);
	}

	/**
	 * 
	 * @Description: TODO(刷新数据 下拉刷新)
	 * @param list
	 */
	public void refreshData(List<BallFieldEntity> list) {
		if (null != list && list.size() > 0) {
			// A fresh first page has been loaded, so the next load-more continues from page 1. An
			// empty or null result empties the list and leaves the page counter.
			page_index = 1;
			if (include_not_data.getVisibility() == View.VISIBLE) {
				include_not_data.setVisibility(View.GONE);
			}
			if (this.data != null) {
				this.data.clear();
				this.data.addAll(list);
			} else {
				this.data = list;
			}
			if (adapter != null) {
				// Resetting the adapter, rather than notifying it, redraws the list from the top
				// after a fresh first page.
				listView.setAdapter(adapter);
			}
		} else {
			data.clear();
			adapter.notifyDataSetChanged();
		}
		listView.onRefreshComplete();
	}

	/**
	 * 
	 * @Description: TODO(加载数据 上拉更新)
	 * @param list
	 */
	public void loadMoreData(List<BallFieldEntity> list) {
		if (null != list && list.size() > 0) {
			// The counter moves only when a non-empty page arrives: after a refresh page_index is
			// 1, so load-more asks for offset 10 and, on success, the next asks for 20.
			page_index++;
			if (this.data != null) {
				this.data.addAll(list);
			} else {
				this.data = list;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		// Called on every result, including empty ones, so the pull-up indicator always stops.
		listView.onRefreshComplete();
	}

	/**
	 * 设置当前区域地址。
	 */
	public void setCurrentCity() {
		initCityData();// 设置城市列表前确保数据源不为空
		// City is chosen in this order: the last saved city name, then Constants.currentCity, then
		// a location request whose result re-enters here through message 999.
		String lastSelectCity = setting.getLastSelectCity();
		if ("".equals(lastSelectCity)) {
			if ("".equals(Constants.currentCity)) {// 为空的时候重新定位
				baiduUtils.getMyBDLocation();
				return;
			} else {
				// Matching is by exact city name; no match leaves currentCityIndex as it was.
				for (int a = 0; a < cityData.size(); a++) {
					if (cityData.get(a).getCityName()
							.equals(Constants.currentCity)) {
						currentCityIndex = a;
						break;
					}
				}
			}

		} else {
			for (int a = 0; a < cityData.size(); a++) {
				if (cityData.get(a).getCityName().equals(lastSelectCity)) {
					currentCityIndex = a;
					break;
				}
			}
		}

		if (currentCityIndex < 0) {
			// With no city resolved the city popup is opened so the user must choose one; the
			// field request then follows from message 1.
			onClick(city_select_btn);// 通过模仿点击事件触发
		} else {
			current_city_tv.setText(cityData.get(currentCityIndex)
					.getCityName());
			setting.saveLastSelectCity(cityData.get(currentCityIndex)
					.getCityName(), cityData.get(currentCityIndex).getCityId());
			exeRequest(1010);
		}
	}

	/**
	 * 保存变量标示
	 */
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onActivityCreated together with the setting field.
		outState.putBoolean("isRecycle", true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are one ahead of data: position 1 opens data.get(0).
		if (data != null && data.size() > position - 1) {
			BallFieldEntity e = data.get(position - 1);
			if (e != null) {
				Bundle b = new Bundle();
				b.putSerializable("BallFieldEntity", e);
				getBaseFA().gotoActivity(BallFieldDetails.class, b);
			}
		}
	}
}
