/*
 * Stand-in for the ad library's banner sub-view base, a part of com.rentanix.adlib that no
 * reachable registry serves. A game's adapter for one ad network extends it; AdlibActivity
 * creates it from the bound class name and moves to the next network when it fails.
 */
package com.rentanix.adlib;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class SubAdlibAdViewCore extends FrameLayout {

	AdlibActivity owner;

	public SubAdlibAdViewCore(Context context) {
		super(context);
	}

	/** Asks the network for an ad; the answer comes back through gotAd() or failed(). */
	public abstract void query();

	/** The library's refresh hook once a network has answered; nothing is refreshed here. */
	public void queryAd() {
	}

	public void gotAd() {
		setVisibility(VISIBLE);
	}

	public void failed() {
		setVisibility(GONE);
		if (owner != null)
			owner.failed(this);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
