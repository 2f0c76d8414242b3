/*
 * Stand-in for the ad library's click listener of AdlibDynamicView, a part of com.rentanix.adlib
 * that no reachable registry serves: opens the ad's click URL in a browser.
 */
package com.rentanix.adlib.dynamicad.layout;

import android.view.View;

import com.rentanix.adlib.platform.PlatformManager;

public final class AdlibDynamicView$3 implements View.OnClickListener {

	private final AdlibDynamicView view;

	public AdlibDynamicView$3(AdlibDynamicView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.response != null)
			PlatformManager.getInstance().openInBrowser(view.getContext(), view.response.clickUrl, view.adlibKey);
	}
}
