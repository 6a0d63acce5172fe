/*
 * Stand-in for the Baidu map SDK, which no registry serves: only the members the app calls.
 * Makes camera changes for BaiduMap.setMapStatus / animateMapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	/**
	 * Moves the camera to the given status (its unset parts stay as they are).
	 */
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status.target, status.zoom);
	}

	/**
	 * Centres the map on the given point, keeping the zoom level.
	 */
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, Float.NaN);
	}
}
