/*
 * Stand-in for the ad library's page check of AdlibDynamicView, a part of com.rentanix.adlib that
 * no reachable registry serves: 1 when the page has loaded, else -1.
 */
package com.rentanix.adlib.dynamicad.layout;

public final class AdlibDynamicView$2 implements Runnable {

	private final AdlibDynamicView view;

	public AdlibDynamicView$2(AdlibDynamicView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.report(view.pageLoaded ? 1 : -1);
	}
}
