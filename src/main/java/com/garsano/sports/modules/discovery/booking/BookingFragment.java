/*
 * Shows a paged, pull-to-refresh list of ball fields, filtered by city, area and play type.
 * onActivityCreated builds helpers, views and listeners in that order and then calls
 * setCurrentCity. setCurrentCity resolves a city and requests the first page. Choices made in the
 * popups come back as mHandler messages, which reset the filters and request again. Server replies
 * reach resultBack tagged with a request code: 1006 for address data, 1010 for a first page that
 * replaces the list, and 1011 for a next page that is appended. The selected indexes, page_index
 * and isFristInitData are shared by all these paths.
 */
package com.garsano.sports.modules.discovery.booking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.api.BookingApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.database.dao.DBDao;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.entity.CityEntity;
import com.garsano.sports.modules.discovery.CommonShellActivity;
import com.garsano.sports.modules.discovery.booking.adapter.BookingAdapter;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.publics.PublicSearchActivity;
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

public class BookingFragment extends BaseFragment implements OnClickListener,
		OnItemClickListener {
	/**
	 * Local database access, used to read the city list and the areas of each city.
	 */
	private DBDao dao;
	private BaiDuLocationUtils baiduUtils;
	private PopupWindow cityList, areaList, typeList;
	private CommonShellActivity ca;
	private LinearLayout city_select_btn, booking_map_btn, booking_back_btn;
	private RelativeLayout ll_top;
	private LinearLayout booking_select_left_btn, booking_select_right_btn;
	private LinearLayout search_input_ll;
	private ImageView booking_select_left_ico, booking_select_right_ico;
	private View booking_line_1, include_not_data;
	private TextView current_city_tv, booking_area_tv, booking_type_tv,
			public_nto_data_tv;
	private PullToRefreshListView listView;
	private BookingAdapter adapter;
	private PopupWindowUtils popuUtils;
	private List<CityEntity> cityData, areaData;
	private OnPopuWindowItemClickListener popListener;
	/**
	 * typeData holds the labels shown in the type popup. typeDataTemp is read at the same index to
	 * get the ballSiteTypes value that is sent, and index 0 sends no type filter.
	 */
	private String[] typeData, typeDataTemp;
	/**
	 * Area and type index 0 mean no filter. A city index of -1 means no city has been resolved
	 * yet.
	 */
	private int currentAreaIndex = 0, currentTypeIndex = 0, currentCityIndex = -1;
	private List<BallFieldEntity> data;
	/**
	 * Set before a first-page request so that request shows the progress dialog. Also decides
	 * whether a network error shows the no-network panel.
	 */
	private boolean isFristInitData = true;
	private BookingApi bookingApi;
	private Drawable backgroundLeft, backgroundRight;
	private Button public_nto_data_btn;
	private GlobalSetting setting;
	private BDLocation location;
	/**
	 * Count of pages already loaded. refreshData sets it to 1 and loadMoreData adds one, so after
	 * two pages the next pull-up asks for offset 2*10=20.
	 */
	private int page_index = 0;
	private static final int PAGE_SIZE = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao = new DBDao();
		typeData = getResources().getStringArray(R.array.play_type);
		typeDataTemp = getResources().getStringArray(R.array.play_type_int);
		// The adapter is given this same list object, so refreshData and loadMoreData change it in
		// place rather than replacing it.
		data = new ArrayList<BallFieldEntity>();
		adapter = new BookingAdapter(data, getActivity());
	}

	private void initObject() {
		ca = (CommonShellActivity) getActivity();
		bookingApi = new BookingApi();
		setting = GlobalSetting.getInstance(getActivity());
		// 999 is the message code the location helper posts to mHandler, and case 999 handles it.
		baiduUtils = new BaiDuLocationUtils(getActivity(), mHandler, 999);
		popListener = new OnPopuWindowItemClickListener() {

			@Override
			public void onPopuWindowItemClick(View v) {
				// The back area and back button close the city popup, and popwindow_bak closes
				// whichever area or type popup exists.
				switch (v.getId()) {
				case R.id.listview_popwindow_bak:
				case R.id.listview_popwindow_bak_btn:
					if (cityList != null) {
						cityList.dismiss();
					}
					break;
				case R.id.popwindow_bak:
					if (areaList != null) {
						areaList.dismiss();
					}
					if (typeList != null) {
						typeList.dismiss();
					}
					break;
				}
			}
		};
		popuUtils = new PopupWindowUtils(ca, popListener);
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

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: initObject creates setting and baiduUtils, which setCurrentCity
		// reads. initView must fill the fields before initListener attaches listeners to them.
		initObject();
		initView(getView());
		initListener();
		setCurrentCity();
	}

	private void initData() {
		// Does nothing while offline. Otherwise it requests all address data for the stored
		// address version, and the reply comes back to resultBack as 1006.
		if (NetworkUtils.isNetworkAvailable(getBaseFA())) {
			if (ca.dialog != null && !ca.dialog.isShowing()) {
				ca.dialog.show();
			}
			bookingApi.requestAllAddress(setting.getAddressVersion(), this,
					1006);
		}
	}

	public void initCityData() {
		// Reads the database only while nothing is cached, so an empty result is read again on the
		// next call.
		if (cityData == null || cityData.size() <= 0) {
			cityData = dao.getCityList();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 1:
					// Picking the city that is already selected only closes the popup. A new city
					// resets area and type to 0, loads its first page and saves it as the last
					// selection.
					if (msg.arg1 != currentCityIndex) {
						currentCityIndex = msg.arg1;
						isFristInitData = true;
						currentAreaIndex = 0;
						currentTypeIndex = 0;
						current_city_tv.setText(cityData.get(currentCityIndex)
								.getCityName());
						booking_area_tv.setText("全城");
						booking_type_tv.setText(typeData[currentTypeIndex]);
						exeRequest(1010);
						setting.saveLastSelectCity(
								cityData.get(currentCityIndex).getCityName(),
								cityData.get(currentCityIndex).getCityId());
					}
					cityList.dismiss();
					break;
				case 2:
					// arg1 indexes areaData, which onClick reloaded for the current city when it
					// opened the popup.
					currentAreaIndex = msg.arg1;
					isFristInitData = true;
					booking_area_tv.setText(areaData.get(currentAreaIndex)
							.getAreaName());
					exeRequest(1010);
					areaList.dismiss();
					break;
				case 3:
					currentTypeIndex = msg.arg1;
					isFristInitData = true;
					booking_type_tv.setText(typeData[currentTypeIndex]);
					exeRequest(1010);
					typeList.dismiss();
					break;
				case -1:
					// -1 is the 5-second fallback posted by exeRequest, so the refresh spinner
					// stops even if no reply arrives.
					listView.onRefreshComplete();
					break;
				case -2:
					listView.onRefreshComplete();
					// -2 is delivered one second after an offline request, and by then the
					// fragment may no longer be attached to an activity.
					if (getActivity() == null) {
						break;
					}
					getBaseFA().showToast("网络连接错误,请稍候再试..");
					if (isFristInitData) {
						ca.setViewState(include_not_data, View.VISIBLE,
								R.string.no_network, R.string.try_again);
					}
					break;
				case 999:// 百度地图定位
					location = (BDLocation) msg.obj;
					if (location != null) {
						// Location updates stop after the first non-null fix, and city resolution
						// then runs again.
						baiduUtils.stopBDLocation();
						setCurrentCity();
					}
					break;
				case 7:
					// Re-runs city resolution, for example after the city tables were reloaded.
					setCurrentCity();
					break;
				}
			}
		};
	};

	/**
	 * Builds the JSON body for findBallPark. Example: area 0, type 2, code 1011 and page_index 2
	 * give cityId, ballSiteTypes=typeDataTemp[2], offset 20 and length 10. Code 1010 always sends
	 * offset 0.
	 */
	private String getFindBallParkParams(int refreshBallPark) {
		String result = null;
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			initCityData();
			map.put("cityId", cityData.get(currentCityIndex).getCityId());
			if (currentAreaIndex != 0) {
				map.put("areaId", areaData.get(currentAreaIndex).getAreaId());
			}
			if (currentTypeIndex != 0) {
				map.put("ballSiteTypes", typeDataTemp[currentTypeIndex]);
			}
			if (1010 == refreshBallPark) {
				map.put("offset", 0);
			} else {
				map.put("offset", page_index * PAGE_SIZE);
			}
			map.put("length", PAGE_SIZE);
			JSONObject json = new JSONObject(map);
			result = json.toString();
		} catch (Exception e) {
			// If a lookup throws, for instance with currentCityIndex still -1, the body keeps
			// whatever was put before the failure plus an offset taken from page_index.
			map.put("offset", page_index * PAGE_SIZE);
			map.put("length", PAGE_SIZE);
			JSONObject json = new JSONObject(map);
			Log.i("Leo", "BooKing_error3:" + e.toString());
			result = json.toString();
		}
		return result;
	}

	private BaseFragmentActivity getBaseFA() {
		return (BaseFragmentActivity) getActivity();
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		// The progress dialog closes on every reply, before the reply is parsed.
		if (ca.dialog != null && ca.dialog.isShowing()) {
			ca.dialog.dismiss();
		}
		try {
			if (param != null && param.length > 0) {
				// param[0] is the request code and param[1] is the raw response text. Any cast or
				// parse error is logged and swallowed by the outer catch.
				int type = (Integer) param[0];
				String result = (String) param[1];
				switch (type) {
				case 1006:
					try {
						BookingManager.getAllCityAndArea(result, setting,
								mHandler);
					} catch (Exception e) {
						// If the address data fails to parse, city resolution falls back to
						// whatever cities are already in the database.
						setCurrentCity();
					}
					break;
				case 1010:
					refreshData(BookingManager.getBallFieldList(result,
							getContext()));
					break;
				case 1011:
					loadMoreData(BookingManager.getBallFieldList(result,
							getContext()));
					break;
				}
			}
		} catch (Exception e) {
			Log.i("Leo", "BookingFragment_error_1:" + e.toString());
		}
	}

	@Override
	public void initView(View v) {
		super.initView(v);
		city_select_btn = (LinearLayout) getViewById(v, R.id.city_select_btn);
		search_input_ll = (LinearLayout) getViewById(v, R.id.search_input_ll);
		booking_map_btn = (LinearLayout) getViewById(v, R.id.booking_map_btn);
		booking_back_btn = (LinearLayout) getViewById(v, R.id.booking_back_btn);
		ll_top = (RelativeLayout) getViewById(v, R.id.ll_top);
		booking_select_left_btn = (LinearLayout) getViewById(v,
				R.id.booking_select_left_btn);
		booking_select_right_btn = (LinearLayout) getViewById(v,
				R.id.booking_select_right_btn);
		booking_select_left_ico = (ImageView) getViewById(v,
				R.id.booking_select_left_ico);
		booking_select_right_ico = (ImageView) getViewById(v,
				R.id.booking_select_right_ico);
		current_city_tv = (TextView) getViewById(v, R.id.current_city_tv);
		booking_area_tv = (TextView) getViewById(v, R.id.booking_area_tv);
		booking_type_tv = (TextView) getViewById(v, R.id.booking_type_tv);
		booking_line_1 = getViewById(v, R.id.booking_line_1);
		// The original backgrounds are kept so the dismiss listeners can restore them after the
		// grey highlight set in onClick.
		backgroundLeft = booking_select_left_btn.getBackground();
		backgroundRight = booking_select_right_btn.getBackground();
		include_not_data = getViewById(v, R.id.include_not_data);
		public_nto_data_tv = (TextView) getViewById(v, R.id.public_nto_data_tv);
		public_nto_data_btn = (Button) getViewById(v, R.id.public_nto_data_btn);
		listView = (PullToRefreshListView) getViewById(v, R.id.booking_listview);
		mySetAdapter();
	}

	private void mySetAdapter() {
		// BOTH enables pull-down, which reloads the first page with 1010, and pull-up, which
		// requests the next page with 1011.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				exeRequest(1010);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				exeRequest(1011);
			}
		});
		listView.setAdapter(adapter);
	}

	/**
	 * Only 1010 can show the dialog, and only while isFristInitData is still true. 1011 differs
	 * only in the offset that getFindBallParkParams computes.
	 */
	private void exeRequest(int type) {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			switch (type) {
			case 1010:
				if (isFristInitData) {
					isFristInitData = false;
					if (ca.dialog != null && !ca.dialog.isShowing()) {
						ca.dialog.show();
					}
				}
				bookingApi.findBallPark(getFindBallParkParams(type), this, type);
				break;
			case 1011:
				bookingApi.findBallPark(getFindBallParkParams(type), this, type);
				break;
			}
		} else if (listView != null) {
			mHandler.sendEmptyMessageDelayed(-2, 1000);
		}
		// The pending timeout is removed before a new one is posted, so only the latest request's
		// 5-second timer is live.
		mHandler.removeMessages(-1);
		mHandler.sendEmptyMessageDelayed(-1, 5 * 1000);
	}

	@Override
	public void initListener() {
		super.initListener();
		city_select_btn.setOnClickListener(this);
		search_input_ll.setOnClickListener(this);
		booking_map_btn.setOnClickListener(this);
		booking_select_left_btn.setOnClickListener(this);
		booking_select_right_btn.setOnClickListener(this);
		public_nto_data_btn.setOnClickListener(this);
		booking_back_btn.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public void onClick(View v) {
		// Exceptions from any branch are logged and ignored, so a failing popup or lookup leaves
		// the screen as it was.
		try {
			switch (v.getId()) {
			case R.id.search_input_ll:
				Bundle searchType = new Bundle();
				searchType.putInt("type", 1);
				getBaseFA().gotoActivity(PublicSearchActivity.class, searchType);
				break;
			case R.id.city_select_btn:
				initCityData();
				// With no cities cached, tapping the button downloads the address data instead of
				// opening the popup.
				if (cityData == null || cityData.size() == 0) {
					initData();
				} else {
					try {
						cityList = popuUtils.getCityList(ll_top.getWidth(),
								cityData, currentCityIndex, mHandler);
						cityList.showAsDropDown(ll_top, 0, 0);
					} catch (Exception e) {
						cityList.dismiss();
					}
				}
				break;
			case R.id.booking_back_btn:
				getActivity().finish();
				break;
			case R.id.booking_map_btn:
				initCityData();
				Bundle b = new Bundle();
				// Uses the current city index, so before a city is resolved the get throws and the
				// catch below handles it.
				b.putString("CityId", cityData.get(currentCityIndex).getCityId());
				getBaseFA().gotoActivity(MapShowBallField.class, b);
				break;
			case R.id.booking_select_left_btn:
				booking_select_left_btn.setBackgroundColor(Color
						.parseColor("#f0f0f0"));
				initCityData();
				// The area list is reloaded from the database for the current city each time it
				// opens, and picks return on handler code 2.
				areaData = getAreaData(cityData.get(currentCityIndex).getCityId());
				areaList = popuUtils.getAreaListByCity(ll_top.getWidth(),
						areaData, null, currentAreaIndex, 2, mHandler);
				areaList.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						booking_select_left_btn
								.setBackgroundDrawable(backgroundLeft);
					}
				});
				areaList.showAsDropDown(booking_line_1);
				break;
			case R.id.booking_select_right_btn:
				booking_select_right_btn.setBackgroundColor(Color
						.parseColor("#f0f0f0"));
				// Reuses the list popup builder with type labels instead of areas, and picks
				// return on handler code 3.
				typeList = popuUtils.getAreaListByCity(ll_top.getWidth(), null,
						typeData, currentTypeIndex, 3, mHandler);
				typeList.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						booking_select_right_btn
								.setBackgroundDrawable(backgroundRight);
					}
				});
				typeList.showAsDropDown(booking_line_1);
				break;
			case R.id.public_nto_data_btn:
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					// An empty address version means the addresses were never downloaded, so those
					// are fetched first; otherwise the first page is reloaded.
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
			Log.i("Leo", "booking_error_2:" + e.toString());
		}
	}

	private List<CityEntity> getAreaData(String cityId) {
		return dao.getAreaListByCityId(cityId);
	}

	/**
	 * A non-empty reply replaces the list contents and sets page_index to 1, so the next pull-up
	 * asks for offset 10. An empty reply clears the list and shows the no-data panel.
	 */
	public void refreshData(List<BallFieldEntity> list) {
		if (list != null && list.size() > 0) {
			ca.setViewState(include_not_data, View.GONE, 0, 0);
			page_index = 1;
			if (include_not_data.getVisibility() == View.VISIBLE) {
				include_not_data.setVisibility(View.GONE);
			}
			if (data != null) {
				data.clear();
				data.addAll(list);
			} else {
				data = list;
			}
			if (adapter != null) {
				// The adapter is attached again instead of notified, which also rebinds the list
				// to the updated data.
				listView.setAdapter(adapter);
			}
		} else {
			data.clear();
			adapter.notifyDataSetChanged();
			ca.setViewState(include_not_data, View.VISIBLE, R.string.no_data,
					R.string.try_again);
		}
		if (listView != null && listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	/**
	 * An empty reply leaves page_index unchanged, so the next pull-up asks for the same offset
	 * again.
	 */
	public void loadMoreData(List<BallFieldEntity> list) {
		if (list != null && list.size() > 0) {
			page_index++;
			if (data != null) {
				data.addAll(list);
			} else {
				data = list;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		// Both branches end any pull gesture in progress, so the spinner stops even when nothing
		// was added.
		if (listView != null && listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	/**
	 * Looks up the saved last city first and then Constants.currentCity. If both are empty it
	 * starts location and returns; the fix re-enters here through message 999.
	 */
	public void setCurrentCity() {
		initCityData();
		String lastSelectCity = setting.getLastSelectCity();
		if ("".equals(lastSelectCity)) {
			if ("".equals(Constants.currentCity)) {
				baiduUtils.getMyBDLocation();
				return;
			} else {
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
		// If no name matched, currentCityIndex keeps its old value, which is -1 on first use, and
		// the city picker opens so the user can choose.
		if (currentCityIndex < 0) {
			onClick(city_select_btn);
		} else {
			current_city_tv.setText(cityData.get(currentCityIndex)
					.getCityName());
			setting.saveLastSelectCity(
					cityData.get(currentCityIndex).getCityName(),
					cityData.get(currentCityIndex).getCityId());
			exeRequest(1010);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops location so no further fixes are posted to mHandler after the fragment is
		// destroyed.
		if (baiduUtils != null) {
			baiduUtils.stopBDLocation();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (data != null) {
			// The clicked position is shifted down by one before indexing data, so position 1
			// opens the first entry.
			if (data.size() > position - 1) {
				BallFieldEntity e = data.get(position - 1);
				if (e != null) {
					Bundle b = new Bundle();
					b.putSerializable("BallFieldEntity", e);
					getBaseFA().gotoActivity(BallFieldDetails.class, b);
				}
			}
		}
	}
}
