/*
 * Stand-in for the ad library's AdlibManagerCore, a part of com.rentanix.adlib that no reachable
 * registry serves: the ad key, the parsed config and the schedule handed over by the platform.
 */
package com.rentanix.adlib;

import com.rentanix.adlib.platform.AdConfig;

public class AdlibManagerCore {

	public AdConfig adConfig = null;
	protected String adlibKey;
	protected String schedule;

	public AdlibManagerCore(String key) {
		adlibKey = key;
	}

	public String getAdlibKey() {
		return adlibKey;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}
}
