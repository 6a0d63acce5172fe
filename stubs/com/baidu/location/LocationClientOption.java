/*
 * Stand-in for the Baidu location SDK (LocSDK), which no registry serves: only the members the app calls.
 * The options of a LocationClient. The stand-in client has no GPS or network positioning, so these are kept
 * as set but change nothing in the fix it reports.
 */
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps;
	private String addrType;
	private String coorType;
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * "all" asks for the address (city) with each fix.
	 */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/**
	 * The coordinate system of the fix, e.g. "bd09ll" (Baidu) or "gcj02".
	 */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/**
	 * The interval between fixes in ms; below 1000 a started client locates once per request.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
