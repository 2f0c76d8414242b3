/*
 * Stand-in for the ad library's LogUtil, a part of com.rentanix.adlib that no reachable registry
 * serves: writes to android.util.Log under the library's tag.
 */
package com.rentanix.adlib.util;

import android.util.Log;

import com.rentanix.adlib.platform.AdNetworkConstants;

public final class LogUtil {

	private static LogUtil instance = null;

	public static LogUtil getInstance() {
		if (instance == null)
			instance = new LogUtil();

		return instance;
	}

	public void debug(Class<?> c, String message) {
		Log.d(AdNetworkConstants.TAG_NAME, c.getSimpleName() + " : " + message);
	}

	public void info(Class<?> c, String message) {
		Log.i(AdNetworkConstants.TAG_NAME, c.getSimpleName() + " : " + message);
	}

	public void error(Class<?> c, String message) {
		Log.e(AdNetworkConstants.TAG_NAME, c.getSimpleName() + " : " + message);
	}

	public void logException(Class<?> c, Exception e) {
		Log.e(AdNetworkConstants.TAG_NAME, c.getSimpleName(), e);
	}
}
