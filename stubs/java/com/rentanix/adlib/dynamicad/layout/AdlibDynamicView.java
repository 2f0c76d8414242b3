/*
 * Stand-in for the ad library's AdlibDynamicView, a part of com.rentanix.adlib that no reachable
 * registry serves: the view a dynamic ad is built in, reporting to its handler 1 with itself when
 * the ad is shown and -1 when it is not. It declares no anonymous class, since AdlibDynamicView$1
 * to $4 are classes of their own.
 */
package com.rentanix.adlib.dynamicad.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentanix.adlib.ads.AdResponse;

public class AdlibDynamicView extends FrameLayout {

	public AdResponse response = null;
	public ImageView imageView = null;
	public WebView webView = null;
	public boolean pageLoaded = false;

	final String adlibKey;
	private Handler handler = null;

	public AdlibDynamicView(Context context, String adlibKey) {
		super(context);
		this.adlibKey = adlibKey;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	void report(int what) {
		if (handler != null)
			handler.sendMessage(Message.obtain(handler, what, this));
	}

	public class AdWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			pageLoaded = true;
		}
	}
}
