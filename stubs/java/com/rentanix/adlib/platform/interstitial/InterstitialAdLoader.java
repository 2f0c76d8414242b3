/*
 * Stand-in for the ad library's InterstitialAdLoader, a part of com.rentanix.adlib that no
 * reachable registry serves. load() asks the bound platforms' loadInterstitial(Context, Handler,
 * String) in bind order: -1 moves to the next, 1 (loaded) and 8527 (closed) end the load.
 */
package com.rentanix.adlib.platform.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rentanix.adlib.AdlibConfig;
import com.rentanix.adlib.AdlibManagerCore;
import com.rentanix.adlib.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class InterstitialAdLoader {

	public boolean loading;
	public boolean startAd = false;
	public boolean autoShow = false;
	public String scheduleKey = null;

	private final Context context;
	private Iterator<String> platforms;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.getInstance().debug(InterstitialAdLoader.class, "interstitial " + msg.what + " : " + msg.obj);
			if (msg.what == -1)
				next();
			else if (msg.what == 1 || msg.what == 8527)
				loading = false;
		}
	};

	public InterstitialAdLoader(Context context, AdlibManagerCore manager, boolean loading) {
		this.context = context;
		this.loading = loading;
	}

	public void load() {
		platforms = new ArrayList<String>(AdlibConfig.getInstance().platforms.values()).iterator();
		next();
	}

	private void next() {
		while (platforms.hasNext()) {
			try {
				Class.forName(platforms.next()).getMethod("loadInterstitial", Context.class, Handler.class, String.class)
						.invoke(null, context, handler, scheduleKey);
				return;
			} catch (Exception e) {
				// a platform without interstitials is passed over
			}
		}
		loading = false;
	}
}
