/*
 * Stand-in for the Baidu map SDK, which no registry serves: only the members the app calls.
 * The map's own controls; the compass is drawn by the MapView while enabled.
 */
package com.baidu.mapapi.map;

public final class UiSettings {

	private final BaiduMap map;
	private boolean compassEnabled = true;

	UiSettings(BaiduMap map) {
		this.map = map;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
		map.changed();
	}

	boolean isCompassEnabled() {
		return compassEnabled;
	}
}
