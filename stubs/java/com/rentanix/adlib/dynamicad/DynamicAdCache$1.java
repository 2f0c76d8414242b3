/*
 * Stand-in for the ad library's dynamic ad response handler, a part of com.rentanix.adlib that no
 * reachable registry serves. On 2 it reads the answer as AdRequestManager does: an ad goes to
 * onAdsLoaded and is recorded as a one-time entry, anything else is recorded and reported through
 * onError; on 1 it records a network error whose wait steps through NETWORK_INTERVAL.
 */
package com.rentanix.adlib.dynamicad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rentanix.adlib.platform.AdNetworkConstants;

import java.util.Date;

import org.json.JSONObject;

public final class DynamicAdCache$1 extends Handler {

	private final DynamicAdCache cache;
	private final JSONObject params;
	private final String cacheKey;

	public DynamicAdCache$1(DynamicAdCache cache, JSONObject params, String cacheKey) {
		super(Looper.getMainLooper());
		this.cache = cache;
		this.params = params;
		this.cacheKey = cacheKey;
	}

	@Override
	public void handleMessage(Message msg) {
		DynamicAdLoadListener listener = (DynamicAdLoadListener) params.opt("adListener");
		switch (msg.what) {
		case 1:
			record(AdNetworkConstants.NETWORK_ERROR, 0);
			listener.onError(AdNetworkConstants.NETWORK_ERROR);
			break;
		case 2:
			int interval = 0;
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				if (json.getString("result").equals("0")) {
					JSONObject data = json.getJSONObject("data");
					interval = data.getInt("interval");
					if (data.optInt("count") == 1 && !data.getJSONObject("ad").isNull("adm")) {
						record(0, interval);
						listener.onAdsLoaded(data);
						return;
					}
				}
			} catch (Exception e) {
				record(AdNetworkConstants.DATA_ERROR, 0);
				listener.onError(AdNetworkConstants.DATA_ERROR);
				return;
			}
			record(AdNetworkConstants.NO_AD, interval);
			listener.onError(AdNetworkConstants.NO_AD);
			break;
		}
	}

	private void record(int code, int seconds) {
		DynamicAdCacheEntry entry = new DynamicAdCacheEntry();
		entry.date = new Date();
		entry.errorCode = code;
		entry.oneTime = code == 0;
		entry.cacheSeconds = seconds;
		entry.errorCacheSeconds = seconds;
		DynamicAdCacheEntry previous = (DynamicAdCacheEntry) cache.adCache.get(cacheKey);
		if (code == AdNetworkConstants.NETWORK_ERROR && previous != null)
			entry.intervalIndex = (previous.intervalIndex + 1) % AdNetworkConstants.NETWORK_INTERVAL.length;
		cache.adCache.put(cacheKey, entry);
	}
}
