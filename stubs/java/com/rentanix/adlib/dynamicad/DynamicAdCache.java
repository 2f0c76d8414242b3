/*
 * Stand-in for the ad library's DynamicAdCache, a part of com.rentanix.adlib that no reachable
 * registry serves: the outcome of each dynamic ad request, by the md5 of its URL. It declares no
 * anonymous class, since DynamicAdCache$1 is a class of its own.
 */
package com.rentanix.adlib.dynamicad;

import android.content.Context;

import java.util.Hashtable;

public final class DynamicAdCache {

	private static DynamicAdCache instance = null;

	public Context context = null;
	public final Hashtable adCache = new Hashtable();

	public static DynamicAdCache getInstance() {
		if (instance == null)
			instance = new DynamicAdCache();

		return instance;
	}
}
