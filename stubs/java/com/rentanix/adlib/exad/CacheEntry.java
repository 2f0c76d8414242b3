/*
 * Stand-in for the ad library's exchange-ad cache entry, a part of com.rentanix.adlib that no
 * reachable registry serves: the outcome AdRequestManager records for one request.
 */
package com.rentanix.adlib.exad;

import java.util.Date;

final class CacheEntry {

	boolean permanent;
	int permanentTtl;
	int code;
	Object data;
	Date timestamp;
	int ttl;
	int retryIndex;
}
