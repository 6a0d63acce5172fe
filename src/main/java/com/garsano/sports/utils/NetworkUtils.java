/*
 * Answers whether an active network is available, and finds a local IPv4 address by walking the
 * device's network interfaces.
 */
package com.garsano.sports.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络工具类
 */
public class NetworkUtils {

	/**
	 * 
	 * @Description:当前是否有可用网络
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A null context, a null manager or no active network each yield false rather than an
		// exception.
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo netInfo = manager.getActiveNetworkInfo();
		return netInfo != null && netInfo.isAvailable();
	}

	/**
	 * 
	 * @Description:当前是否有网络,同isNetworkAvailable
	 * @param context
	 * @return
	 */
	public static boolean isNetwork(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * 
	 * @Description:获取本机IPv4地址,取第一个非回环地址,没有时返回"127.0.0.1"
	 * @param context
	 * @return
	 */
	public static String getIp(Context context) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// Takes the first address in enumeration order that is IPv4 and not loopback,
					// so IPv6 addresses are skipped, and the pick can differ when several
					// interfaces are up.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		// Any exception while listing interfaces is swallowed and ends in this fallback.
		return "127.0.0.1";
	}
}
