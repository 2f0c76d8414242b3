/*
 * Stand-in for the ad library's DynamicAdRequest, a part of com.rentanix.adlib that no reachable
 * registry serves: the values of one dynamic ad request.
 */
package com.rentanix.adlib.dynamicad;

import android.content.Context;

public final class DynamicAdRequest {

	public final Context context;
	public int adMode;
	public boolean houseAd;
	public String mediaKey;
	public DynamicAdLoadListener adListener;

	public DynamicAdRequest(Context context) {
		this.context = context;
		// the shared cache builds its requests with the most recent request's context
		DynamicAdCache.getInstance().context = context;
	}
}
