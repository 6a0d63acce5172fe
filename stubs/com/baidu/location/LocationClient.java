/*
 * Stand-in for the Baidu location SDK (LocSDK), which no registry serves: only the members the app calls.
 * The real client locates the device through Baidu's service. This one reports a fix taken from a setting:
 * the Java system properties sports.lat, sports.lng and sports.city (defaults 23.12, 113.26, "广州市"),
 * delivered to the registered listeners on the main thread once the client is started, as the real one does
 * after start() and after each accepted requestLocation().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	/** Least time between two fixes asked for, in ms; a request sooner is refused with code 6. */
	private static final long MIN_REQUEST_INTERVAL = 1000;

	private Context context;
	private LocationClientOption option;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean started;
	private long lastRequestTime;

	private Runnable deliverFix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Starts the client; the first fix follows on the main thread.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		lastRequestTime = SystemClock.elapsedRealtime();
		mainHandler.post(deliverFix);
	}

	/**
	 * Stops the client; a fix not yet delivered is dropped.
	 */
	public void stop() {
		started = false;
		mainHandler.removeCallbacks(deliverFix);
	}

	/**
	 * Asks for a new fix.
	 *
	 * @return 0 when a fix will follow, 1 when the client is not started, 2 when no listener is registered,
	 *         6 when the last request (or the start) was less than a second ago
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		if (listeners.isEmpty()) {
			return 2;
		}
		long now = SystemClock.elapsedRealtime();
		if (now - lastRequestTime < MIN_REQUEST_INTERVAL) {
			return 6;
		}
		lastRequestTime = now;
		mainHandler.post(deliverFix);
		return 0;
	}

	/**
	 * The fix of the setting, read anew for each delivery.
	 */
	private static BDLocation currentFix() {
		double lat = Double.parseDouble(System.getProperty("sports.lat", "23.12"));
		double lng = Double.parseDouble(System.getProperty("sports.lng", "113.26"));
		String city = System.getProperty("sports.city", "广州市");
		return new BDLocation(lat, lng, city);
	}
}
