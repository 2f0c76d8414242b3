/*
 * Stand-in for the ad library's AdlibConfig, a part of com.rentanix.adlib that no reachable
 * registry serves: the banner platforms bound by name to their sub-view classes, in bind order.
 */
package com.rentanix.adlib;

import com.rentanix.adlib.platform.AdNetworkConstants;

import java.util.LinkedHashMap;

public final class AdlibConfig {

	private static AdlibConfig instance = null;

	public boolean released = false;
	public final LinkedHashMap<String, String> platforms = new LinkedHashMap<String, String>();

	public static AdlibConfig getInstance() {
		if (instance == null)
			instance = new AdlibConfig();

		return instance;
	}

	public void bindPlatform(String name, String className) {
		platforms.put(name, className);
	}

	public String getAdlibSDKVersion() {
		return AdNetworkConstants.ADLIB_SDK_VERSION;
	}
}
