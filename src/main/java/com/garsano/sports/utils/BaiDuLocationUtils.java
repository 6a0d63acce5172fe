/*
 * Wraps a Baidu LocationClient that reports position every 500 ms in bd09ll coordinates with
 * address data. The constructor configures the client and registers a listener. getMyBDLocation
 * starts the client and asks for a fix, and stopBDLocation halts it. Each non-null fix is first
 * copied into the shared Constants fields (lat, lng, currentCity). It is then sent to the caller's
 * Handler as a Message whose what is the requestType given at construction.
 */
package com.garsano.sports.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garsano.sports.publics.Constants;

public class BaiDuLocationUtils {
	
	/**
	 * Static and overwritten by every constructor call, so it holds the client of the most
	 * recently built instance.
	 */
	private static LocationClient mLocationClient;
	private LocationClient client;// 本实例的定位客户端
	private BDLocationListener mBdLocationListener;
	private Handler handler;
	private Context context;
	private int requestType;
	
	public static LocationClient getmLocationClient() {
		return mLocationClient;
	}
	
	public BaiDuLocationUtils(Context context, Handler handler, int requestType) {
		
		this.handler = handler;
		this.context = context;
		this.requestType = requestType;
		
		client = mLocationClient = new LocationClient(context);
		setBaiDuLocationOption();
		mBdLocationListener = new MyBdLocationListener();
		client.registerLocationListener(mBdLocationListener);
	}
	
	private void setBaiDuLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
		option.setScanSpan(500);// 设置发起定位请求的间隔时间为500ms
		client.setLocOption(option);
	}
	
	public void getMyBDLocation(){
		
		// When the client is already running, only a new request is needed; otherwise start() must
		// come first so requestLocation has a running client.
		if(client.isStarted()){
			client.requestLocation();
		}else{
			client.start();
			client.requestLocation();
		}
	}
	
	public void stopBDLocation(){
		
		if(client != null && client.isStarted()){
			client.stop();
		}
	}
	
	private class MyBdLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {

			if (handler != null) {
				// A null handler or a null fix skips both the save and the message, so Constants
				// keeps its previous values.
				if (bdLocation != null) {

					Message msg = Message.obtain();
					msg.what = requestType;
					msg.obj = bdLocation;
					
					// Saved before the send so the handler already sees the new Constants values.
					saveLocationToLocal(bdLocation);

					handler.sendMessage(msg);

				}
			}

		}
	}
	
	// 保存当前位置
	public void saveLocationToLocal(BDLocation myLocation) {

		if (myLocation != null) {

			// String concatenation stores the coordinate as text, e.g. a latitude of 23.5 becomes
			// "23.5".
			Constants.lat = myLocation.getLatitude()+"";
			Constants.lng  = myLocation.getLongitude()+"";
			
			String cityStrig = myLocation.getCity();
			if (cityStrig != null && cityStrig.length() > 0) {
				
				String city = cityStrig;
					
				// If the name contains 市 anywhere, its last character is dropped; for example, a
				// three-character name ending in 市 keeps its first two.
				if(cityStrig.contains("市")){
					city = cityStrig.substring(0, cityStrig.length()-1);
				}
				
				Constants.currentCity = city;
			} else {
				Constants.currentCity = "未知";
			}
		}
	}

}
