/*
 * Stand-in for the ad library's advertising-id lookup, a part of com.rentanix.adlib that no
 * reachable registry serves. There is no advertising-id service here, so the id is null unless a
 * test's own call sets it.
 */
package com.rentanix.adlib;

import android.content.Context;

public final class GaidProvider {

	private static GaidProvider instance = null;

	public String advertisingId = null;

	public static GaidProvider getInstance() {
		if (instance == null)
			instance = new GaidProvider();

		return instance;
	}

	public String getAdvertisingId(Context context) {
		return advertisingId;
	}
}
