/*
 * Stand-in for the Baidu location SDK (LocSDK), which no registry serves: only the members the app calls.
 * Receives the fixes of a LocationClient, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
