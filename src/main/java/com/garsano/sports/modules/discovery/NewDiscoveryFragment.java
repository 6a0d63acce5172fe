/*
 * Lets the user pick a city, a ball park and a time, then opens SearchMarkVideoActivity with the
 * chosen park and date. The city list comes from the local DBDao. Request 1006 refreshes it the
 * first time the fragment is shown, and its answer goes to BookingManager along with mHandler. The
 * current city comes from the last saved choice, then Constants.currentCity, then a Baidu location
 * fix delivered as message 999. If none of these matches, the city popup is opened. mHandler also
 * receives message 1, carrying a popup index in arg1, and message 7; onDestroy stops location and
 * clears its queue. The confirm button needs liveEntity, set from outside through selectBallPark,
 * plus a date containing "-".
 */
package com.garsano.sports.modules.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.garsano.sports.R;
import com.garsano.sports.api.BookingApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.database.dao.DBDao;
import com.garsano.sports.entity.CityEntity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.modules.discovery.booking.BookingManager;
import com.garsano.sports.modules.discovery.mark.SearchMarkVideoActivity;
import com.garsano.sports.modules.me.newpage.SelectBallParkActivity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.BaiDuLocationUtils;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.NetworkUtils;
import com.garsano.sports.utils.PopupWindowUtils;

import java.util.List;

public class NewDiscoveryFragment extends BaseFragment implements
		View.OnClickListener {
	private RelativeLayout dis_select_ballpark_btn, dis_select_time_btn,
			ll_ballpark_top;
	private TextView dis_time_tv, dis_ballpark_name_tv;
	private Button dis_okey_btn;
	private LiveEntity liveEntity = null;
	private BookingApi bookingApi;
	private GlobalSetting setting;
	private List<CityEntity> cityData;
	private BaiDuLocationUtils baiduUtils;
	private PopupWindow cityList;
	private PopupWindowUtils popuUtils;
	private BDLocation location;
	private DBDao dao;
    /**
     * Stays true until a city-list request is actually sent. Offline attempts leave it true, so
     * the next show retries.
     */
    private boolean isFriestInitData = true;
    private LinearLayout dis_city_btn;
    private TextView dis_city_tv;
    /** 当前城市ID */
	private String currCityId = "";
	/** 当前城市序号 */
	private int currentCityIndex = -1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.new_discovery_fragment_layout, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initObject();
		initView(getView());
		initListener();
	}
	
	private void initObject(){
		bookingApi = new BookingApi();
		setting = GlobalSetting.getInstance(getContext());
		// 999 is the message code that handler case 999 matches.
		baiduUtils = new BaiDuLocationUtils(getActivity(), mHandler, 999);
		dao = new DBDao();
		// The popup listener handles only the back button and the backdrop, and both just dismiss
		// the list.
		popuUtils = new PopupWindowUtils(getActivity(), new PopupWindowUtils.OnPopuWindowItemClickListener() {
			@Override
			public void onPopuWindowItemClick(View v) {
				switch (v.getId()) {
				case R.id.listview_popwindow_bak_btn:
				case R.id.listview_popwindow_bak:
					if (null != cityList) {
						cityList.dismiss();
					}
					break;
				}
			}
		});
	}

	@Override
	public void initView(View v) {
		super.initView(v);
		dis_select_ballpark_btn = (RelativeLayout) getViewById(v,
				R.id.dis_select_ballpark_btn);
		dis_select_time_btn = (RelativeLayout) getViewById(v,
				R.id.dis_select_time_btn);
		dis_time_tv = (TextView) getViewById(v, R.id.dis_time_tv);
		dis_ballpark_name_tv = (TextView) getViewById(v,
				R.id.dis_ballpark_name_tv);
		dis_okey_btn = (Button) getViewById(v, R.id.dis_okey_btn);
		dis_city_btn = (LinearLayout) getViewById(v, R.id.dis_city_btn);
		dis_city_tv = (TextView) getViewById(v, R.id.dis_city_tv);
		ll_ballpark_top = (RelativeLayout) getViewById(v, R.id.ll_ballpark_top);
	}

	@Override
	public void initListener() {
		super.initListener();
		dis_select_ballpark_btn.setOnClickListener(this);
		dis_select_time_btn.setOnClickListener(this);
		dis_okey_btn.setOnClickListener(this);
		dis_city_btn.setOnClickListener(this);
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try {
			// 隐藏加载进度条
			getBaseFA().dismissDialog();
			int type = (Integer) param[0];
			String result = (String) param[1];
			switch (type) {
			case 1006:
				try {
					BookingManager.getAllCityAndArea(result, setting,
							mHandler);
				} catch (Exception e) {
					// A parse failure falls back to whatever cities the local database already
					// holds.
					setCurrentCity();
				}
				break;
			}
		} catch (Exception e) {
			Log.i("Tobin", "NewDiscoveryFragment_error_1:"+e.toString());
		}
	}

	@Override
	public Context getContext() {
		return getActivity();
	}
	
	public BaseFragmentActivity getBaseFA(){
		return (BaseFragmentActivity)getActivity();
	}
	
	@Override
	public void onDestroy() {
		if (null != baiduUtils) {
			baiduUtils.stopBDLocation();
		}
		// Drops pending location or city messages so none touch views after destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// onHiddenChanged fires only on show/hide changes, not on first attach, so nothing here
		// loads cities at creation.
		if(!hidden && isFriestInitData){
			getCityData();
		}
	}
	
	private void getCityData() {
		if(NetworkUtils.isNetworkAvailable(getContext())){
			isFriestInitData = false;
			getBaseFA().showDialog();
			bookingApi.requestAllAddress(setting.getAddressVersion(), this,
					1006);
		}else{
			setCurrentCity();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dis_city_btn:
			// Fills cityData from the database if it is still empty.
			initCityData();
			if (null != cityData && cityData.size() > 0) {
				// Passes currentCityIndex so the popup knows the current choice; the list is sized
				// to the top bar's width and drops below it.
				cityList = popuUtils.getCityList(ll_ballpark_top.getWidth(), cityData, currentCityIndex, mHandler);
				cityList.showAsDropDown(ll_ballpark_top, 0, 0);
			}else{
				// An empty list triggers a new request even after isFriestInitData is false.
				if(NetworkUtils.isNetworkAvailable(getContext())){
					getCityData();
				}
			}
			break;
		case R.id.dis_select_ballpark_btn:
			Bundle b = new Bundle();
			// Sends "" when no city has been picked yet.
			b.putString("CityId", currCityId);
			getBaseFA().gotoActivity(SelectBallParkActivity.class, b);
			break;
		case R.id.dis_select_time_btn:
			DialogUtils.getTimeWindow(getBaseFA(), dis_time_tv, "选择时间",
					null).show();
			break;
		case R.id.dis_okey_btn:
			String date = dis_time_tv.getText().toString().trim();
			// Rejects blank text and any text without "-", so a label without a dash counts as no
			// date chosen.
			if (liveEntity == null || date == null || date.length() < 1
					|| !date.contains("-")) {
				getBaseFA().showToast("球场或时间不能为空");
				return;
			}
			Bundle b2 = new Bundle();
			b2.putSerializable("LiveEntity", liveEntity);
			b2.putString("Date", date);
			getBaseFA().gotoActivity(SearchMarkVideoActivity.class, b2);
			break;
		}
	}

	/**
	 * Expects a "data" bundle holding a Serializable "LiveEntity" with a ball park. A missing
	 * bundle or entity makes this throw NullPointerException.
	 */
	public void selectBallPark(Intent intent) {
		Bundle b = intent.getBundleExtra("data");
		LiveEntity temp = (LiveEntity) b.getSerializable("LiveEntity");
		liveEntity = temp;
		dis_ballpark_name_tv.setText(liveEntity.getBallPark()
				.getBallParkName());
	}
	
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 重新选择城市
				if (msg.arg1 != currentCityIndex) {
					currentCityIndex = msg.arg1;
					currCityId = cityData.get(currentCityIndex)
							.getCityId();
					dis_city_tv.setText(cityData.get(currentCityIndex).getCityName());
					setting.saveLastSelectCity(cityData.get(currentCityIndex).getCityName(), cityData.get(currentCityIndex).getCityId());
				}
				cityList.dismiss();
				break;
			// 重新设置当前城市
			case 7:
				setCurrentCity();
				break;
			//百度定位成功后
			case 999:
				location = (BDLocation) msg.obj;
				if (null != location) {
					// Stops after the first non-null fix, so later fixes are not processed.
					baiduUtils.stopBDLocation();
					setCurrentCity();
				}
				break;
			}
		};
	};
	
	public void setCurrentCity() {
		// 加载城市列表
		initCityData();
		// "" from getLastSelectCity means no city was saved, so Constants.currentCity is tried
		// next.
		String city = setting.getLastSelectCity();
		if ("".equals(city)) {
			if ("".equals(Constants.currentCity)) {
				// 定位
				baiduUtils.getMyBDLocation();
				// Returns without choosing; the location fix re-enters through case 999.
				return;
			} else {
				// Exact name match, first hit wins. With no hit, currentCityIndex keeps its
				// earlier value, which may be -1.
				for (int a = 0; a < cityData.size(); a++) {
					CityEntity temp = cityData.get(a);
					if (temp.getCityName().equals(Constants.currentCity)) {
						currentCityIndex = a;
						break;
					}
				}
			}
		} else {
			for (int a = 0; a < cityData.size(); a++) {
				CityEntity temp = cityData.get(a);
				if (temp.getCityName().equals(city)) {
					currentCityIndex = a;
					break;
				}
			}
		}
		// Still -1, e.g. a saved city no longer in the list, so the city button tap is simulated:
		// it opens the popup or requests the list again.
		if (currentCityIndex < 0) {
			onClick(dis_city_btn);
		} else {
			dis_city_tv.setText(cityData.get(currentCityIndex)
					.getCityName());
			setting.saveLastSelectCity(cityData.get(currentCityIndex)
					.getCityName(), cityData.get(currentCityIndex)
					.getCityId());
			currCityId = cityData.get(currentCityIndex).getCityId();
		}
	}
	
	public void initCityData() {
		// Reads the database only while the list is null or empty; once filled, it is kept.
		if (null == cityData || cityData.size() <= 0) {
			cityData = dao.getCityList();
		}
	}
}
