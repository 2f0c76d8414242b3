/*
 * Stand-in for the ad library's AdlibAdListener, a part of com.rentanix.adlib that no reachable
 * registry serves.
 */
package com.rentanix.adlib;

public interface AdlibAdListener {

	public void onReceiveAd();

	public void onFailedToReceiveAd();
}
