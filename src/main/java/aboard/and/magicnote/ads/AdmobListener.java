/*
 * Passes banner load results back to the owning view.
 */
package aboard.and.magicnote.ads;

import com.google.android.gms.ads.AdListener;

class AdmobListener extends AdListener {
    final SubAdlibAdViewAdmob view;

    AdmobListener(SubAdlibAdViewAdmob pView) {
        super();
        view = pView;
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdLoaded() {
        view.bGotAd = true;
        view.queryAd();
        view.gotAd();
    }

    @Override
    public void onAdFailedToLoad(int error) {
        // bGotAd is set on failure too, so AdmobTimeoutTask, which acts only while it is false,
        // will not call failed again.
        view.bGotAd = true;
        view.failed();
    }
}
