/*
 * Lets the user pick a city, a ball park and a time, then opens SearchMarkVideoActivity with the
 * chosen park and date. On create it requests the full address list when the network is available,
 * and otherwise goes straight to setCurrentCity. setCurrentCity loads cities from the local
 * database and picks the last saved city, then the located city, and otherwise asks for a location
 * or opens the city picker. Results arrive through resultBack and mHandler (1 for a picked city, 7
 * to set the current city, 999 for a location). The chosen park comes back through onNewIntent.
 * currentCityIndex, currCityId and liveEntity are the selection state shared by the handler, the
 * click handlers and setCurrentCity.
 */
package com.garsano.sports.modules.discovery.mark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.garsano.sports.R;
import com.garsano.sports.api.BookingApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.database.dao.DBDao;
import com.garsano.sports.entity.CityEntity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.modules.discovery.booking.BookingManager;
import com.garsano.sports.modules.me.newpage.SelectBallParkActivity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.BaiDuLocationUtils;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.NetworkUtils;
import com.garsano.sports.utils.PopupWindowUtils;

import java.util.List;

public class FindMarkVideoActivity extends BaseActivity implements
		View.OnClickListener {
	// 选择球场
	private RelativeLayout dis_select_ballpark_btn;
	// 选择时间
	private RelativeLayout dis_select_time_btn;
	// 时间
	private TextView dis_time_tv;
	// 确定
	private Button dis_okey_btn;
	// 球场名字
	private TextView dis_ballpark_name_tv;
	// 城市按钮
	private LinearLayout dis_city_btn;
	// 地址
	private TextView dis_city_tv;
	// 接口
	private BookingApi bookingApi;
	// 全局设置类
	private GlobalSetting setting;
	// 定位类
	private BDLocation location;
	// 百度定位工具类
	private BaiDuLocationUtils baiduUtils;
	// 数据库操作对象
	private DBDao dao;
	// 城市列表
	private List<CityEntity> cityData;
	// 弹窗工具类
	private PopupWindowUtils popuUtils;
	// 弹窗对象
	private PopupWindow cityList;
	// 父View
	private RelativeLayout ll_ballpark_top;
	// 球场对象
	private LiveEntity liveEntity = null;
	// 是否第一次加载数据
	private boolean isFriestInitData = true;
	// 当前城市编号
	private String currCityId = "";
	// 当前城市角标
	private int currentCityIndex = -1;
	// 返回按钮
	private LinearLayout find_mark_back_btn;

	/**
	 * 消息处理
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// arg1 carries the picked index. Picking the city that is already current only
				// closes the popup.
				if (msg.arg1 != currentCityIndex) {
					currentCityIndex = msg.arg1;
					currCityId = cityData.get(currentCityIndex).getCityId();
					dis_city_tv.setText(cityData.get(currentCityIndex)
							.getCityName());
					setting.saveLastSelectCity(cityData.get(currentCityIndex)
							.getCityName(), cityData.get(currentCityIndex)
							.getCityId());
					// A chosen park belongs to the old city, so switching city clears it and its
					// label.
					liveEntity = null;
					dis_ballpark_name_tv.setText("");
				}
				cityList.dismiss();
				break;
			case 7:
				// 设置城市名
				setCurrentCity();
				break;
			case 999:
				// 百度定位回调
				location = (BDLocation) msg.obj;
				// A null location leaves location updates running; a non-null one stops them
				// before the city is resolved.
				if (location != null) {
					baiduUtils.stopBDLocation(); // 停止定位
					setCurrentCity();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 初始化布局
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_discovery_fragment_layout);
		// Objects come first because the listeners and getCityData use them, and views come before
		// listeners because the listeners attach to those views. getCityData runs last, since its
		// offline path writes to dis_city_tv.
		initObject();
		initView();
		initListener();
		getCityData();
	}

	/**
	 * 找到控件
	 */
	@Override
	public void initView() {
		super.initView();
		dis_select_ballpark_btn = (RelativeLayout) getViewById(R.id.dis_select_ballpark_btn);
		dis_select_time_btn = (RelativeLayout) getViewById(R.id.dis_select_time_btn);
		dis_time_tv = (TextView) getViewById(R.id.dis_time_tv);
		dis_ballpark_name_tv = (TextView) getViewById(R.id.dis_ballpark_name_tv);
		dis_okey_btn = (Button) getViewById(R.id.dis_okey_btn);
		dis_city_btn = (LinearLayout) getViewById(R.id.dis_city_btn);
		dis_city_tv = (TextView) getViewById(R.id.dis_city_tv);
		ll_ballpark_top = (RelativeLayout) getViewById(R.id.ll_ballpark_top);
		find_mark_back_btn = (LinearLayout) getViewById(R.id.find_mark_back_btn);
	}

	/**
	 * 初始化监听器
	 */
	@Override
	public void initListener() {
		super.initListener();
		dis_select_ballpark_btn.setOnClickListener(this);
		dis_select_time_btn.setOnClickListener(this);
		dis_okey_btn.setOnClickListener(this);
		dis_city_btn.setOnClickListener(this);
		find_mark_back_btn.setOnClickListener(this);
	}

	/**
	 * 错误日志：出错函数resultBack，错误位置1~n<br>
	 * FindMarkVideoActivity
	 */
	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try {
			// Closes the progress dialog opened by getCityData before the response is handled.
			dismissDialog();
			// param[0] is the request code passed to the API and param[1] is the response body. A
			// bad cast is caught by the outer catch and logged.
			int type = (Integer) param[0];
			String result = (String) param[1];
			switch (type) {

			case 1006:// 查询全部地址
				try {
					BookingManager.getAllCityAndArea(result, setting, mHandler);
				} catch (Exception ex) {
					// 解析失败时重新设置当前城市
					setCurrentCity();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.i("Rowan", "FindMarkVideoActivity_error_1:" + e.toString());
		}

	}

	/**
	 * 初始化对象
	 */
	private void initObject() {
		bookingApi = new BookingApi();// 约球接口
		setting = GlobalSetting.getInstance(getContext());// 全局设置
		// Location results come back to mHandler as message 999.
		baiduUtils = new BaiDuLocationUtils(this, mHandler, 999);// 百度定位工具类
		dao = new DBDao();// 数据操作类
		// Both cancel ids close the city popup. The null check covers clicks that arrive before
		// any popup has been created.
		popuUtils = new PopupWindowUtils(this, new PopupWindowUtils.OnPopuWindowItemClickListener() { // 弹窗工具类
					@Override
					public void onPopuWindowItemClick(View v) {
						switch (v.getId()) {
						// 取消选择
						case R.id.listview_popwindow_bak_btn:
						case R.id.listview_popwindow_bak:
							if (null != cityList) {
								cityList.dismiss();
							}
							break;
						default:
							break;
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dis_city_btn:// 选择城市
			// 初始化城市
			initCityData();
			// 弹出城市列表窗口
			if (null != cityData && cityData.size() > 0) {
				// The popup is as wide as ll_ballpark_top and opens below it. It marks
				// currentCityIndex and reports the pick to mHandler.
				cityList = popuUtils.getCityList(ll_ballpark_top.getWidth(),
						cityData, currentCityIndex, mHandler);
				cityList.showAsDropDown(ll_ballpark_top, 0, 0);
			} else {
				if (NetworkUtils.isNetworkAvailable(getContext())) {
					getCityData();
				}
			}
			break;
		// 返回
		case R.id.find_mark_back_btn:
			finish();
			break;
		case R.id.dis_select_ballpark_btn:// 选择球场
			Bundle b = new Bundle();
			// currCityId goes to SelectBallParkActivity under "CityId"; the chosen park returns
			// through onNewIntent.
			b.putString("CityId", currCityId);
			gotoActivity(SelectBallParkActivity.class, b);
			break;
		case R.id.dis_select_time_btn:// 选择时间
			// dis_time_tv is handed to the time dialog; the confirm button later reads its text.
			DialogUtils.getTimeWindow(this, dis_time_tv, "选择时间", null).show();
			break;
		case R.id.dis_okey_btn:// 确定
			String date = dis_time_tv.getText().toString().trim();
			// Requires a chosen park and a time text containing "-". Otherwise the user gets a
			// toast and nothing opens.
			if (null != liveEntity && null != date && date.length() >= 1
					&& date.contains("-")) {
				b = new Bundle();
				b.putSerializable("LiveEntity", liveEntity);
				b.putString("Date", date);
				gotoActivity(SearchMarkVideoActivity.class, b);
			} else {
				showToast("球场或时间不能为空");
			}
			break;
		}
	}

	/**
	 * 初始化城市列表
	 */
	public void initCityData() {
		// Reads the database only when the list is null or empty, so repeated calls cost nothing
		// once cities are loaded.
		if (null == cityData || cityData.size() <= 0) {
			cityData = dao.getCityList();
		}
	}

	/**
	 * 取得全部地址
	 */
	private void getCityData() {
		// When offline, no request is made and the city is resolved from the local database.
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			isFriestInitData = false;
			showDialog();
			bookingApi.requestAllAddress(setting.getAddressVersion(), this,
					1006);
		} else {
			setCurrentCity();
		}
	}

	/**
	 * 设置当前城市Text
	 */
	public void setCurrentCity() {
		// 初始化
		initCityData();
		// 取得最后一次选择城市
		String city = setting.getLastSelectCity();
		// An empty string means no city has been saved yet.
		if ("".equals(city)) {
			// 没有选择记录
			if ("".equals(Constants.currentCity)) {
				// 定位
				baiduUtils.getMyBDLocation();
				// Returns before any index is set; a non-null location arrives as message 999 and
				// runs this method again.
				return;
			} else {
				// 没有选择记录有定位则直接用
				for (int i = 0; i < cityData.size(); i++) {
					if (cityData.get(i).getCityName()
							.equals(Constants.currentCity)) {
						currentCityIndex = i;
						break;
					}
				}
			}
		} else {
			// 有城市选择下标得到选择城市（选择城市优先级大于定位）
			for (int i = 0; i < cityData.size(); i++) {
				if (cityData.get(i).getCityName().equals(city)) {
					currentCityIndex = i;
					break;
				}
			}
		}
		// currentCityIndex is not reset before the searches, so an earlier value survives when no
		// name matches. A value of -1 opens the city picker through the same path as the city
		// button.
		if (currentCityIndex < 0) {
			// 没有找到选择项或是定位城市时显示选择城市窗口
			onClick(dis_city_btn);
		} else {
			// 设置城市
			dis_city_tv.setText(cityData.get(currentCityIndex).getCityName());
			// 保存城市
			setting.saveLastSelectCity(cityData.get(currentCityIndex)
					.getCityName(), cityData.get(currentCityIndex).getCityId());
			// 当前城市id
			currCityId = cityData.get(currentCityIndex).getCityId();
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	protected void onDestroy() {
		if (null != baiduUtils) {
			baiduUtils.stopBDLocation(); // 停止定位
		}
		// Drops pending messages so late location or picker messages do not update views after the
		// activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		selectBallPark(intent);
	}

	public void selectBallPark(Intent intent) {
		// Expects a "data" bundle holding a "LiveEntity". The park's name replaces the label shown
		// on screen.
		Bundle b = intent.getBundleExtra("data");
		// 球场类
		LiveEntity entity = (LiveEntity) b.getSerializable("LiveEntity");
		liveEntity = entity;
		dis_ballpark_name_tv.setText(liveEntity.getBallPark().getBallParkName());
	}
}
