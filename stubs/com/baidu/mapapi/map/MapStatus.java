/*
 * Stand-in for the Baidu map SDK, which no registry serves: only the members the app calls.
 * The camera of a map: its centre and zoom level.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/**
	 * Builds a status; a part not set (null target, NaN zoom) keeps the map's current value when the status is applied.
	 */
	public static final class Builder {

		private Float zoom;

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(null, zoom == null ? Float.NaN : zoom);
		}
	}
}
