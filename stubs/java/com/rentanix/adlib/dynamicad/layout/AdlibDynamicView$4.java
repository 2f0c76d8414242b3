/*
 * Stand-in for the ad library's WebChromeClient of AdlibDynamicView, a part of com.rentanix.adlib
 * that no reachable registry serves; the platform's default behaviour is kept.
 */
package com.rentanix.adlib.dynamicad.layout;

import android.webkit.WebChromeClient;

public final class AdlibDynamicView$4 extends WebChromeClient {

	public AdlibDynamicView$4(AdlibDynamicView view) {
	}
}
