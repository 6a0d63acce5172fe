/*
 * Stand-in for the Baidu map SDK, which no registry serves: only the members the app calls.
 * Describes an overlay for BaiduMap.addOverlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	/**
	 * Makes the overlay these options describe.
	 */
	abstract Overlay createOverlay();
}
