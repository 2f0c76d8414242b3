/*
 * Stand-in for the ad library's DynamicAdLoadListener, a part of com.rentanix.adlib that no
 * reachable registry serves.
 */
package com.rentanix.adlib.dynamicad;

import org.json.JSONObject;

public interface DynamicAdLoadListener {

	public void onAdsLoaded(JSONObject data);

	public void onError(int errorCode);
}
