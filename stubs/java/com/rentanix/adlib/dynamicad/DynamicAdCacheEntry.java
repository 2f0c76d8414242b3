/*
 * Stand-in for the ad library's DynamicAdCacheEntry, a part of com.rentanix.adlib that no
 * reachable registry serves.
 */
package com.rentanix.adlib.dynamicad;

import java.util.Date;

public final class DynamicAdCacheEntry {

	public boolean oneTime;
	public Date date;
	public int cacheSeconds;
	public int errorCode;
	public int errorCacheSeconds;
	public int intervalIndex;
}
