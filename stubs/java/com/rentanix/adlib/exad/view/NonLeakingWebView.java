/*
 * Stand-in for the ad library's NonLeakingWebView, a part of com.rentanix.adlib that no reachable
 * registry serves: the web view an HTML ad is shown in.
 */
package com.rentanix.adlib.exad.view;

import android.content.Context;
import android.webkit.WebView;

public class NonLeakingWebView extends WebView {

	public NonLeakingWebView(Context context) {
		super(context);
	}
}
