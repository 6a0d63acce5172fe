/*
 * Turns a connectivity broadcast into one of four state codes and hands it, with the original
 * context and intent, to the listener given at construction. Each receive asks the connectivity
 * service for the active network afresh. No network, or one that is not available, maps to
 * NETWORK_TYPE_NULL (-1), while Wi-Fi, Ethernet and mobile map to 1, 2 and 3.
 */
package com.garsano.sports.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MyNetWorkStateReceive extends BroadcastReceiver{
	
	private NetWorkListener listener;
	public static final int NETWORK_TYPE_WIFI  = 1; // WIFI

	public static final int NETWORK_TYPE_EHTERNER  = 2; // 以太网

	public static final int NETWORK_TYPE_MOBILE  = 3; // 移动网络

	public static final int NETWORK_TYPE_NULL  = -1; // 无网络
	
	private ConnectivityManager mConnectivityManager;
	public MyNetWorkStateReceive(NetWorkListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// With a null listener the broadcast is ignored entirely, and the connectivity service is
		// not even queried.
		if(listener != null){
			mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();

		    if (netInfo != null && netInfo.isAvailable()) {
		        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
		        	listener.currentNetWorkState(context,intent,NETWORK_TYPE_WIFI);
		        } 
		        else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
		        	listener.currentNetWorkState(context,intent,NETWORK_TYPE_EHTERNER);
		        }
		        else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
		        	// An available network of any other type, such as Bluetooth or VPN, matches
		        	// none of these branches and produces no callback at all.
		        	listener.currentNetWorkState(context,intent,NETWORK_TYPE_MOBILE);
		        }
		    } else {
		    	listener.currentNetWorkState(context,intent,NETWORK_TYPE_NULL);
		    }
		}
		
	}
	
	public interface NetWorkListener{
		
		
		/**
		 * @Description:当前网络状态回调
		 * @param context 上下文
		 * @param intent 传过来的intent
		 * @param netWorkState 当前网络状态码
		 */
		public void currentNetWorkState(Context context, Intent intent,int netWorkState);
	}

}
