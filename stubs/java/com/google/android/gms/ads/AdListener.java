/*
 * Stand-in for the AdMob SDK's AdListener (com.google.android.gms.ads), which no reachable
 * registry serves: the callbacks an ad reports through, empty unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
