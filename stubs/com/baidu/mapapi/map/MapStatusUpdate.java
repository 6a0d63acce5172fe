/*
 * Stand-in for the Baidu map SDK, which no registry serves: only the members the app calls.
 * A change of the map's camera, made by MapStatusUpdateFactory.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	/** The new centre, or null to keep the current one. */
	private final LatLng target;
	/** The new zoom level, or NaN to keep the current one. */
	private final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/**
	 * The status that results from applying this update to the given one.
	 */
	MapStatus applyTo(MapStatus current) {
		return new MapStatus(target != null ? target : current.target,
				Float.isNaN(zoom) ? current.zoom : zoom);
	}
}
