/*
 * Stand-in for the Baidu location SDK (LocSDK), which no registry serves: only the members the app calls.
 * A location fix as delivered to a BDLocationListener: latitude, longitude and city.
 */
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;
	private String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * The city of the fix, e.g. "广州市", or null when the address is unknown.
	 */
	public String getCity() {
		return city;
	}
}
