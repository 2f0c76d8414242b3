/*
 * Stand-in for the ad library's ExAdManager, a part of com.rentanix.adlib that no reachable
 * registry serves: releasing it releases the exchange-ad request cache.
 */
package com.rentanix.adlib.exad;

public final class ExAdManager {

	private static ExAdManager instance = null;

	public static ExAdManager getInstance() {
		if (instance == null)
			instance = new ExAdManager();

		return instance;
	}

	public void release() {
		AdRequestManager.getInstance().release();
		instance = null;
	}
}
