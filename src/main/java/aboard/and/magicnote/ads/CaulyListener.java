/*
 * Relays a Cauly banner's answer to its SubAdlibAdViewCauly: receiving and failing both set bGotAd
 * to true, then call gotAd() or failed() respectively.
 */
package aboard.and.magicnote.ads;

import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;

class CaulyListener implements CaulyAdViewListener {
    final SubAdlibAdViewCauly view;

    CaulyListener(SubAdlibAdViewCauly pView) {
        view = pView;
    }

    @Override
    public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {
        view.bGotAd = true;
        view.gotAd();
    }

    @Override
    public void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg) {
        view.bGotAd = true;
        view.failed();
    }
}
