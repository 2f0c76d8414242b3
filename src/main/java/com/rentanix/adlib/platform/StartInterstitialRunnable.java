/*
 * Resets the platform, then starts a fresh interstitial load for the "@start" schedule key, marked
 * as a start ad that shows itself once loaded, and logs the attempt.
 */
package com.rentanix.adlib.platform;

import android.content.Context;

import com.rentanix.adlib.AdlibManagerCore;
import com.rentanix.adlib.platform.interstitial.InterstitialAdLoader;
import com.rentanix.adlib.util.LogUtil;

/**
 * Runnable that loads and displays a start interstitial ad.
 */
public final class StartInterstitialRunnable implements Runnable {

    private final AdlibManagerCore manager;
    private final Context context;
    final PlatformManager platform;

    public StartInterstitialRunnable(PlatformManager platform, Context context,
                              AdlibManagerCore manager) {
        this.platform = platform;
        this.context = context;
        this.manager = manager;
    }

    @Override
    public void run() {
        this.platform.reset();
        InterstitialAdLoader loader = new InterstitialAdLoader(context, manager, false);
        // The busy flag, start flag, auto-show flag and schedule key are all set before load() is
        // called, so they are in place when loading begins.
        if (!loader.loading) {
            loader.loading = true;
            loader.startAd = true;
            loader.autoShow = true;
            loader.scheduleKey = "@start";
            loader.load();
        }
        LogUtil.getInstance().debug(getClass(), "showStartIntersitialAd");
    }
}
