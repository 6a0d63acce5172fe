/*
 * Stand-in for the Baidu map SDK, which no registry serves: only the members the app calls.
 * The map shown by a MapView: its camera, overlays, info window and listeners. The stand-in renders no
 * tiles; the MapView draws the markers on a plain background and reports taps on them to the listeners.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	/**
	 * Told when the user taps a marker.
	 */
	public interface OnMarkerClickListener {
		/**
		 * @return true when the tap was handled
		 */
		boolean onMarkerClick(Marker marker);
	}

	/**
	 * Told when the user taps the map outside the markers.
	 */
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		/**
		 * @return true when the tap was handled
		 */
		boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	/** Beijing at city zoom until the app moves the camera. */
	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private InfoWindow infoWindow;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMapClickListener onMapClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
		changed();
	}

	/**
	 * Turns the my-location layer on or off; the stand-in is given no location data, so it draws nothing.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
		changed();
	}

	/**
	 * Moves the camera as setMapStatus does (the stand-in does not animate).
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Adds an overlay; for MarkerOptions it is a Marker.
	 */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		changed();
		return overlay;
	}

	/**
	 * Shows the info window, replacing any shown.
	 */
	public void showInfoWindow(InfoWindow window) {
		if (infoWindow != null) {
			mapView.removeInfoWindowView(infoWindow.view);
		}
		infoWindow = window;
		mapView.addInfoWindowView(window.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeInfoWindowView(infoWindow.view);
			infoWindow = null;
		}
	}

	/**
	 * Removes every overlay and the info window.
	 */
	public void clear() {
		overlays.clear();
		hideInfoWindow();
		changed();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	MapStatus getMapStatus() {
		return mapStatus;
	}

	int getMapType() {
		return mapType;
	}

	List<Overlay> getOverlays() {
		return overlays;
	}

	InfoWindow getInfoWindow() {
		return infoWindow;
	}

	/**
	 * A tap on a marker (marker not null) or on the map at the given point.
	 */
	void onTap(Marker marker, LatLng point) {
		if (marker != null) {
			if (onMarkerClickListener != null) {
				onMarkerClickListener.onMarkerClick(marker);
			}
		} else if (onMapClickListener != null) {
			onMapClickListener.onMapClick(point);
		}
	}

	void changed() {
		mapView.onMapChanged();
	}
}
