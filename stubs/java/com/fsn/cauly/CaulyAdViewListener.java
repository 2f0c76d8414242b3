/*
 * Stand-in for the Cauly SDK's banner listener, which no reachable registry serves.
 */
package com.fsn.cauly;

public interface CaulyAdViewListener {

    void onReceiveAd(CaulyAdView adView, boolean isChargeableAd);

    void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg);
}
