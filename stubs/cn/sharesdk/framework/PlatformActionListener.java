/*
 * Stand-in for ShareSDK, which no registry serves: only the members the app calls.
 * Told how an action of a Platform (sign-in, user info, share) ended, on the main thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
