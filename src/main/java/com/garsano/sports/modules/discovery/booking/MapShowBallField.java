/*
 * Shows one city's ball fields as markers on a Baidu map centred on the user's position, with a
 * filter by play type. onCreate reads the city id, builds the helpers and views, sets up the map
 * and sends the first field request under code 1010; resultBack parses the reply through
 * BookingManager.getBallFieldList and redraws the markers. markers and ballFieldList are kept
 * parallel, so the position of a tapped marker picks its field, whose bubble opens
 * BallFieldDetails. A type chosen in the popup reaches mHandler as message 8, and both that and
 * the refresh button clear the map, re-add the location marker and fetch again.
 */
package com.garsano.sports.modules.discovery.booking;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.garsano.sports.R;
import com.garsano.sports.api.BookingApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.LocationUtils;
import com.garsano.sports.utils.NetworkUtils;
import com.garsano.sports.utils.PopupWindowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 地图模式显示附近球场
 */
public class MapShowBallField extends BaseActivity implements
		View.OnClickListener, BaiduMap.OnMarkerClickListener,
		PopupWindowUtils.OnPopuWindowItemClickListener, BaiduMap.OnMapClickListener{

	private MapView show_all_map;
	private LinearLayout show_map_back, show_map_type;
	/**
	 * Stays empty when the intent carries no "data" bundle, and is sent unchanged as the cityId
	 * request parameter.
	 */
	private String cityId = "";
	private BookingApi bookingApi;
	/**
	 * Parallel arrays: typeData holds the labels shown in the filter and typeDataTemp the matching
	 * request values, so index 0 means all fields and 1 to 3 mean 5, 7 and 11 a side.
	 */
	private String[] typeData,typeDataTemp;
	private TextView show_map_type_tv;
	private PopupWindow pop;
	private PopupWindowUtils popUtils;
	private List<BallFieldEntity> ballFieldList;
	private BaiduMap mBaiduMap;
	private LatLng currentLoction;
	private BitmapDescriptor marker,ballMarker;
	private ImageButton show_map_location,show_map_refresh;
	private UiSettings uiSettings;
	/**
	 * Holds field markers only, in the same order as ballFieldList; the current location marker is
	 * never added here.
	 */
	private List<Marker> markers;
	/**
	 * Kept so that a new bubble or a tap on the map can hide the bubble already shown.
	 */
	private InfoWindow mInfoWindow;
	private RelativeLayout show_map_big_rl;
	
	// 当前球场类型在typeData中的下标
	private int currentTypeIndex = 0;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:
				// arg1 is the chosen index into typeData and typeDataTemp, and it sets the filter
				// for the next request.
				currentTypeIndex = msg.arg1;
				show_map_type_tv.setText(typeData[currentTypeIndex]);
				// clear removes every overlay, the location marker included, so that marker is
				// added back before the new request redraws the fields.
				mBaiduMap.clear();
				addCurrentLoaction();
				initData();
				// pop is assigned in onClick when the filter opens, so this message is only
				// expected after that popup exists.
				pop.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_show_ballfield_layout);
		// The order matters: initObject creates bookingApi and the marker icons, initView fetches
		// mBaiduMap, initMap needs both to place the location marker, and initData needs cityId
		// and bookingApi.
		getIntentValue();
		initObject();
		initView();
		initListener();
		initMap();
		initData();
	}

	private void getIntentValue() {
		Bundle b = getIntent().getBundleExtra("data");
		if (b != null) {
			// Bundle.getString returns null when "CityId" is absent, which replaces the empty
			// default.
			cityId = b.getString("CityId");
		}
	}
	
	@Override
	public void initView() {
		super.initView();
		show_all_map = (MapView) getViewById(R.id.show_all_map);
		show_map_back = (LinearLayout) getViewById(R.id.show_map_back);
		show_map_type = (LinearLayout) getViewById(R.id.show_map_type);
		show_map_type_tv = (TextView) getViewById(R.id.show_map_type_tv);
		show_map_location=(ImageButton) getViewById(R.id.show_map_location);
		show_map_refresh=(ImageButton) getViewById(R.id.show_map_refresh);
		show_map_big_rl=(RelativeLayout) getViewById(R.id.show_map_big_rl);
		mBaiduMap = show_all_map.getMap();
	}

	@Override
	public void initListener() {
		super.initListener();
		show_map_back.setOnClickListener(this);
		show_map_type.setOnClickListener(this);
		show_map_location.setOnClickListener(this);
		show_map_refresh.setOnClickListener(this);
	}

	private void initData() {
		if (NetworkUtils.isNetwork(this)) {
			// 获取球场信息
			bookingApi.findBallPark(getFindBallParkParams(), this,
					1010);
		} else {
			showToast("网络连接错误,请检查网络");
		}
	}

	private String getFindBallParkParams() {
		Map<String, Object> map = new HashMap<>();
		map.put("cityId", cityId);
		// Index 0 means all types, so no ballSiteTypes filter is sent; index 2, for example, sends
		// "7".
		if (currentTypeIndex != 0) {
			map.put("ballSiteTypes", typeDataTemp[currentTypeIndex]);
		}
		// Asks for up to 500 fields starting at offset 0; no later offset is ever requested.
		map.put("offset", 0);
		map.put("length", 500);

		JSONObject json = new JSONObject(map);
		String str = json.toString();
		return str;
	}
	
	

	/**
	 * 初始化地图
	 */
	private void initMap() {
		// 隐藏百度的logo
		show_all_map.removeViewAt(1);
		// 不显示缩放控件
		show_all_map.showZoomControls(false);
		// 不显示比例尺
		show_all_map.showScaleControl(false);
		// 设置地图模式为普通地图
		mBaiduMap.setMapType(1);
		// 显示定位层并且可触发定位
		mBaiduMap.setMyLocationEnabled(true);

		uiSettings = mBaiduMap.getUiSettings();
		// 打开指南针图层
		uiSettings = mBaiduMap.getUiSettings();
		uiSettings.setCompassEnabled(true);
		// 在地图上添加当前位置标记
		addCurrentLoaction();
		// 初始地图缩放级别
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(14).build()));

		// 将地图移动到当前位置
		myAnimateMapStatus(currentLoction);
		// Marker taps go to onMarkerClick, and taps elsewhere go to onMapClick, which closes any
		// open bubble.
		mBaiduMap.setOnMarkerClickListener(this);
		//地图其它区域点击事件
		mBaiduMap.setOnMapClickListener(this);
	}

	private void addCurrentLoaction() {
		// 在OverlayOptions对象中设置Marker的图标、位置
		try {
			// Constants.lat and Constants.lng are strings; a null or non-numeric value throws, and
			// the catch catches any Exception.
			currentLoction = new LatLng(Double.parseDouble(Constants.lat),
					Double.parseDouble(Constants.lng));
		} catch (Exception e) {
			// 无法解析当前位置时使用默认坐标
			currentLoction = new LatLng(22.548515,114.066112);
		}
		// This marker is not stored in markers, so tapping it only recentres the map.
		OverlayOptions option = new MarkerOptions().position(currentLoction)
				.icon(marker);
		// 在地图中添加Marker覆盖物
		mBaiduMap.addOverlay(option);
	}

	private void initObject() {
		bookingApi = new BookingApi();
		typeData = new String[] { "全部场地", "五人场", "七人场", "十一人场" };
		typeDataTemp = new String[] { "0", "5", "7", "11" };
		ballFieldList = new ArrayList<>();
		markers = new ArrayList<>();
		popUtils = new PopupWindowUtils(this, this);
		// Both icons are recycled in onDestroy.
		marker = BitmapDescriptorFactory
				.fromResource(R.drawable.current_location);
		ballMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.order_site_location_green_icon);
	}

	/**
	 * 将地图移动到指定位置
	 * 
	 * @param point
	 */
	private void myAnimateMapStatus(LatLng point) {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
		mBaiduMap.animateMapStatus(u);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		if (marker != null) {
			marker.recycle();
		}
		if (ballMarker != null) {
			ballMarker.recycle();
		}
		mBaiduMap.clear();
		// The MapView lifecycle calls are forwarded here and in onResume and onPause.
		show_all_map.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		show_all_map.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		show_all_map.onPause();
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try {
			if (param != null && param.length > 0) {
				// param[0] is the request code and param[1] the raw JSON reply; a failed cast or a
				// JSONException is caught and only logged.
				int type = (Integer) param[0];
				String content = (String) param[1];
				switch (type) {
				case 1010:
					if (ballFieldList != null) {
						// Clearing and refilling keeps the same list instance. When the reply
						// reports failure, getBallFieldList returns null after its toast, addAll
						// throws NullPointerException, and the catch logs it.
						ballFieldList.clear();
						ballFieldList
								.addAll(BookingManager.getBallFieldList(content,this));
					} else {
						ballFieldList = BookingManager.getBallFieldList(content,this);
					}
					// Markers are rebuilt from the new list, so their indices match ballFieldList
					// again.
					addMarkers();
					break;
				}
			}
		} catch (Exception e) {
			Log.i("Leo", "MapShowBallField_error_1" + e.toString());
		}
	}

	/**
	 * The field markers already tracked are removed from the map before the list is emptied, so
	 * old field markers do not remain alongside new ones.
	 */
	private void addMarkers() {
		for (Marker m : markers) {
			m.remove();
		}
		markers.clear();
		if (ballFieldList != null && ballFieldList.size() > 0) {
			for (int i = 0; i < ballFieldList.size(); i++) {
				BallFieldEntity be = ballFieldList.get(i);
				//WGS84 转百度经纬度
				LatLng ll=LocationUtils.wgs84ConvertBaidu(new LatLng(be.getLat(),be.getLng()));
				//添加球场marker
				OverlayOptions option = new MarkerOptions()
						.position(ll)
						.icon(ballMarker);
				// addOverlay returns the Overlay it created, which is a Marker for MarkerOptions;
				// adding in list order keeps marker i pointing at field i.
				markers.add((Marker) mBaiduMap.addOverlay(option));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_map_back:
			this.finish();
			break;
		case R.id.show_map_type:
			// The popup is rebuilt on each open with the current index, the message code 8 and
			// mHandler, which handles message 8 as a type choice.
			pop = popUtils.getAreaListByCity(show_map_big_rl.getWidth(), null,
					typeData, currentTypeIndex,
					8, mHandler);
			pop.showAsDropDown(show_map_big_rl);
			break;
		case R.id.show_map_location:
			// 初始地图缩放级别
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().zoom(14).build()));
			// Recentres on the last computed currentLoction; only addCurrentLoaction recomputes
			// it, not this button.
			myAnimateMapStatus(currentLoction);
			break;
		case R.id.show_map_refresh:
			if (NetworkUtils.isNetwork(this)) {
				// Does the same reset as a filter change in mHandler and refetches with the
				// current filter.
				mBaiduMap.clear();
				addCurrentLoaction();
				initData();
			} else {
				showToast("网络连接错误,请检查网络");
			}
			break;
		}
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		// Every tap recentres the map, the location marker included; only a field marker shows a
		// bubble and returns true.
		myAnimateMapStatus(marker.getPosition());
		boolean flag=false;
		if (markers.contains(marker)) {
			// A marker's index in markers is its field's index in ballFieldList, because
			// addMarkers adds them in the same order.
			final BallFieldEntity be=ballFieldList.get(markers.indexOf(marker));
			myShowInfoWindow(marker.getPosition(),be);
			flag=true;
		}
		return flag;
	}

	//显示泡泡 
	private void myShowInfoWindow(LatLng ll,final BallFieldEntity be) {
		// Only one bubble is shown at a time, so the previous one is hidden first.
		if (mInfoWindow!=null) {
			mBaiduMap.hideInfoWindow();
			mInfoWindow=null;
		}
		View v=View.inflate(this, R.layout.map_marker_notes, null);
		TextView title=(TextView) v.findViewById(R.id.map_parker_title_tv);
		TextView addres=(TextView) v.findViewById(R.id.map_parker_address_tv);
		title.setText(be.getBallParkName());
		addres.setText(be.getDetailAddress());
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (be != null) {
					Bundle b = new Bundle();
					// The whole field is passed as a Serializable under the key "BallFieldEntity".
					b.putSerializable("BallFieldEntity", be);
					gotoActivity(BallFieldDetails.class, b);
				}
			}
		});
		mInfoWindow=new InfoWindow(v, ll, -60);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	@Override
	public void onPopuWindowItemClick(View v) {
		
	}

	@Override
	public void onMapClick(LatLng point) {
		// Tapping the empty map closes the open bubble, if there is one.
		if (mInfoWindow!=null) {
			mBaiduMap.hideInfoWindow();
			mInfoWindow=null;
		}
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

}
