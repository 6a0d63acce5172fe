/*
 * Shows one ball field on a Baidu map. onCreate reads a BallFieldEntity from the intent's "data"
 * bundle, binds the views and the back button, then builds the map: a marker at the field's
 * coordinates, an info window with its name and address, and a camera move to that point. The
 * activity's resume, pause and destroy calls are passed on to the MapView, and onDestroy also
 * releases the marker icon.
 */
package com.garsano.sports.modules.discovery.booking;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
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
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.utils.LocationUtils;

/**
 * Title:		球场地址
 */
public class BallFieldLocation extends BaseActivity implements View.OnClickListener{

	private LinearLayout location_back_btn;

	private MapView ball_field_location;
	private BaiduMap mBaiduMap;
	//地图 UI 控制器对象
	private UiSettings uiSettings;
	/**
	 * Field to show; it stays null when the intent lacks it, and then no marker, info window or
	 * camera move is made.
	 */
	private BallFieldEntity bfe;
	private InfoWindow mInfoWindow;
	private BitmapDescriptor bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ball_field_place_layout);

		// Must run before initMap, which reads bfe; finish() inside it does not stop onCreate, so
		// the other init calls still run.
		getIntentVale();
		
		initObject();
		initView();
		initListener();
		// Runs last because it needs ball_field_location, which initView binds.
		initMap();
	}

	private void initMap() {
		//移除 MapView 的第 2 个子控件
		ball_field_location.removeViewAt(1);
		//true 显示比例尺   false 不显示比例尺
		ball_field_location.showZoomControls(false);
        ball_field_location.showScaleControl(false);
        mBaiduMap = ball_field_location.getMap();
        // 普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        
        mBaiduMap.setMyLocationEnabled(true);
        //设置地图状态
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17.0F).build()));
        //获取地图 UI 控制器
				uiSettings = mBaiduMap.getUiSettings();
				//获取地图 UI 控制器
				uiSettings = mBaiduMap.getUiSettings();
				//设置指南针是否可用
				uiSettings.setCompassEnabled(true); 

				//没有球场数据时不添加标注
				if (bfe == null) {
					return;
				}

				// The raw point goes through LocationUtils.wgs84ConvertBaidu both for the marker
				// and for the map center set below.
				LatLng point = new LatLng(bfe.getLat(), bfe.getLng());  
				// 构建Marker图标  
				bitmap = BitmapDescriptorFactory  
						.fromResource(R.drawable.order_site_location_green_icon);  
				// 构建MarkerOption，用于在地图上添加Marker  
				OverlayOptions option = new MarkerOptions()  
						.position(LocationUtils.wgs84ConvertBaidu(point))  
						.icon(bitmap);  
				
				// 在地图上添加Marker，并显示  
				Marker addOverlay = (Marker) mBaiduMap.addOverlay(option);
				
				// The info window is anchored at the marker's own position, so both sit at the
				// converted location.
				LatLng ll = addOverlay.getPosition();
				View v = View.inflate(this, R.layout.map_marker_notes, null);
				TextView title = (TextView) v.findViewById(R.id.map_parker_title_tv);
				TextView addres = (TextView) v.findViewById(R.id.map_parker_address_tv);
				title.setText(bfe.getBallParkName());
				addres.setText(bfe.getDetailAddress());
				
				// -60 is the y offset handed to InfoWindow.
				mInfoWindow = new InfoWindow(v, ll, -60);
				mBaiduMap.showInfoWindow(mInfoWindow);
				
        //设置地图中心点
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(LocationUtils.wgs84ConvertBaidu(point));
        //更新地图状态
        mBaiduMap.animateMapStatus(u);
	}
	
	

	private void initObject() {
	}

	private void getIntentVale() {
		Bundle b = getIntent().getBundleExtra("data");
		if(b != null){
			bfe = (BallFieldEntity) b.getSerializable("BallFieldEntity");
		}
		if(bfe == null){
			// Closes the screen when the bundle or the entity is missing; the toast still shows
			// because finish() only schedules the close.
			finish();
			showToast("数据有误");
		}
	}

	@Override
	public void initView() {
		super.initView();
		
		location_back_btn = (LinearLayout) getViewById(R.id.location_back_btn);
		
		ball_field_location = (MapView) getViewById(R.id.ball_field_location);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		
		location_back_btn.setOnClickListener(this);
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		switch (v.getId()) {
		case R.id.location_back_btn:
			//返回
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mBaiduMap is assigned in initMap, which onCreate always reaches.
		mBaiduMap.setMyLocationEnabled(false);
		// The icon exists only when bfe was present.
		if(bitmap != null){
			bitmap.recycle();
		}
		ball_field_location.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The MapView needs the activity's resume, pause and destroy calls passed on to it.
		ball_field_location.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ball_field_location.onPause();
	}
}
