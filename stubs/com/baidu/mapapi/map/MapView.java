/*
 * Stand-in for the Baidu map SDK, which no registry serves: only the members the app calls.
 * The real MapView renders Baidu's map tiles natively. This one renders no map: it is a plain ViewGroup whose
 * first child draws the markers of its BaiduMap (Web Mercator, centred on the camera) on a plain background
 * and turns taps into the map's marker and map click callbacks. Like the real view its further children are
 * the logo (child 1), the zoom controls and the scale bar; a shown InfoWindow's view is added above them.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 21;
	/** Metres per pixel at zoom 0 on the equator, for 256-pixel tiles. */
	private static final double METERS_PER_PIXEL_ZOOM0 = 156543.03392;

	private BaiduMap baiduMap;
	private MapSurface surface;
	private ZoomControls zoomControls;
	private TextView scaleView;
	private float density;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		baiduMap = new BaiduMap(this);
		int margin = (int) (8 * density);

		surface = new MapSurface(context);
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		TextView logo = new TextView(context);
		logo.setText("Baidu");
		logo.setTextColor(Color.DKGRAY);
		LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT);
		logoParams.setMargins(margin, margin, margin, margin);
		addView(logo, logoParams);

		zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomBy(1);
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomBy(-1);
			}
		});
		LayoutParams zoomParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT);
		zoomParams.setMargins(margin, margin, margin, margin);
		addView(zoomControls, zoomParams);

		scaleView = new TextView(context);
		scaleView.setTextColor(Color.DKGRAY);
		LayoutParams scaleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.LEFT);
		scaleParams.setMargins(margin, margin, margin, margin);
		addView(scaleView, scaleParams);

		onMapChanged();
	}

	public BaiduMap getMap() {
		return baiduMap;
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? VISIBLE : GONE);
	}

	public void showScaleControl(boolean show) {
		scaleView.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Passes on the host's onResume: the map is drawn again.
	 */
	public void onResume() {
		surface.invalidate();
	}

	/**
	 * Passes on the host's onPause; the stand-in renders nothing in the background, so there is nothing to stop.
	 */
	public void onPause() {
	}

	/**
	 * Passes on the host's onDestroy: the map's overlays and info window are released.
	 */
	public void onDestroy() {
		baiduMap.clear();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The info window's bottom centre goes to its point, moved by its offset.
		InfoWindow window = baiduMap.getInfoWindow();
		if (window != null && window.view.getParent() == this) {
			float[] p = toScreen(window.position);
			int w = window.view.getMeasuredWidth();
			int h = window.view.getMeasuredHeight();
			int l = Math.round(p[0]) - w / 2;
			int b = Math.round(p[1]) + window.yOffset;
			window.view.layout(l, b - h, l + w, b);
		}
	}

	void addInfoWindowView(View view) {
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void removeInfoWindowView(View view) {
		removeView(view);
	}

	/**
	 * The map's camera, overlays or settings changed: draw again and move the info window.
	 */
	void onMapChanged() {
		MapStatus status = baiduMap.getMapStatus();
		double meters = 100 * METERS_PER_PIXEL_ZOOM0 * Math.cos(Math.toRadians(status.target.latitude))
				/ Math.pow(2, status.zoom);
		scaleView.setText(meters >= 1000 ? Math.round(meters / 1000) + " km" : Math.round(meters) + " m");
		surface.invalidate();
		requestLayout();
	}

	private void zoomBy(float delta) {
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, baiduMap.getMapStatus().zoom + delta));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build()));
	}

	private double worldSize() {
		return 256 * density * Math.pow(2, baiduMap.getMapStatus().zoom);
	}

	private static double worldX(double longitude, double size) {
		return (longitude + 180) / 360 * size;
	}

	private static double worldY(double latitude, double size) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}

	/**
	 * The point's place on this view, in pixels.
	 */
	private float[] toScreen(LatLng point) {
		LatLng centre = baiduMap.getMapStatus().target;
		double size = worldSize();
		float x = (float) (getWidth() / 2.0 + worldX(point.longitude, size) - worldX(centre.longitude, size));
		float y = (float) (getHeight() / 2.0 + worldY(point.latitude, size) - worldY(centre.latitude, size));
		return new float[] { x, y };
	}

	/**
	 * The geographic point at the given place on this view.
	 */
	private LatLng fromScreen(float x, float y) {
		LatLng centre = baiduMap.getMapStatus().target;
		double size = worldSize();
		double wx = worldX(centre.longitude, size) + x - getWidth() / 2.0;
		double wy = worldY(centre.latitude, size) + y - getHeight() / 2.0;
		double longitude = wx / size * 360 - 180;
		double latitude = 90 - 360 * Math.atan(Math.exp((wy / size - 0.5) * 2 * Math.PI)) / Math.PI;
		return new LatLng(latitude, longitude);
	}

	/**
	 * The topmost marker whose icon covers the given place, or null.
	 */
	private Marker markerAt(float x, float y) {
		List<Overlay> overlays = baiduMap.getOverlays();
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (!(overlays.get(i) instanceof Marker)) {
				continue;
			}
			Marker marker = (Marker) overlays.get(i);
			float[] p = toScreen(marker.getPosition());
			Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
			float halfWidth = icon != null ? icon.getWidth() / 2f : 12 * density;
			float height = icon != null ? icon.getHeight() : 24 * density;
			if (x >= p[0] - halfWidth && x <= p[0] + halfWidth && y >= p[1] - height && y <= p[1]) {
				return marker;
			}
		}
		return null;
	}

	/**
	 * Draws the background, the markers (an icon with its bottom centre on the point, or a dot without one)
	 * and the compass, and turns taps into clicks.
	 */
	private class MapSurface extends View {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int touchSlop;
		private float downX, downY;

		MapSurface(Context context) {
			super(context);
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(baiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL
					? Color.rgb(245, 243, 240) : Color.rgb(60, 70, 60));
			for (Overlay overlay : baiduMap.getOverlays()) {
				if (!(overlay instanceof Marker)) {
					continue;
				}
				Marker marker = (Marker) overlay;
				float[] p = toScreen(marker.getPosition());
				Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
				if (icon != null) {
					canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), null);
				} else {
					paint.setColor(Color.RED);
					canvas.drawCircle(p[0], p[1] - 12 * density, 8 * density, paint);
				}
			}
			if (baiduMap.getUiSettings().isCompassEnabled()) {
				paint.setColor(Color.DKGRAY);
				paint.setTextSize(14 * density);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText("N", getWidth() - 20 * density, 44 * density, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
					float x = event.getX();
					float y = event.getY();
					baiduMap.onTap(markerAt(x, y), fromScreen(x, y));
				}
				return true;
			default:
				return true;
			}
		}
	}
}
