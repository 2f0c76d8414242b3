/*
 * Stand-in for the ad library's DeviceIdentifiers, a part of com.rentanix.adlib that no reachable
 * registry serves: the device's ANDROID_ID, set by AdlibActivity.
 */
package com.rentanix.adlib;

public final class DeviceIdentifiers {

	private static DeviceIdentifiers instance = null;

	public String deviceId = null;

	public static DeviceIdentifiers getInstance() {
		if (instance == null)
			instance = new DeviceIdentifiers();

		return instance;
	}
}
