/*
 * Stand-in for the Baidu map SDK, which no registry serves: only the members the app calls.
 * Something drawn on a map, as returned by BaiduMap.addOverlay.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

	BaiduMap map;

	/**
	 * Takes this overlay off the map it was added to.
	 */
	public void remove() {
		if (map != null && map.getOverlays().remove(this)) {
			map.changed();
		}
	}
}
