/*
 * Stand-in for the Baidu map SDK, which no registry serves: only the members the app calls.
 * A marker on the map: its icon is drawn with its bottom centre on its position.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private final LatLng position;
	private final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	BitmapDescriptor getIcon() {
		return icon;
	}
}
