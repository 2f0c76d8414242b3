package aboard.and.magicnote.ads;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rentanix.adlib.SubAdlibAdViewCore;

/**
 * AdMob banner for the ad library's "ADMOB" platform; a network that has not answered within
 * three seconds is given up by AdmobTimeoutTask.
 */
public class SubAdlibAdViewAdmob extends SubAdlibAdViewCore {
    boolean bGotAd = false;
    AdView ad;
    Handler handler = new Handler();

    public SubAdlibAdViewAdmob(Context context) {
        super(context);
    }

    @Override
    public void query() {
        // Reset before loading, so the timeout task posted below judges only this query's answer.
        bGotAd = false;
        // A new AdView is made on every query, unlike the Cauly view, which keeps its first one.
        ad = new AdView(getContext());
        ad.setAdListener(new AdmobListener(this));
        addView(ad);
        ad.loadAd();
        // Three seconds after loading, the timeout task gives the network up unless a listener has
        // set bGotAd first.
        handler.postDelayed(new AdmobTimeoutTask(this), 3000);
    }

    @Override
    public void onResume() {
        if (ad != null) {
            ad.resume();
        }
    }

    @Override
    public void onPause() {
        if (ad != null) {
            ad.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (ad != null) {
            ad.destroy();
            // Nulled so onResume and onPause skip a destroyed view, and a second onDestroy does
            // nothing.
            ad = null;
        }
    }

    /**
     * Called by the ad library's interstitial loader; the handler hears 1 loaded, -1 failed and
     * 8527 closed.
     */
    public static void loadInterstitial(Context context, Handler handler, String key) {
        InterstitialAd interstitial = new InterstitialAd(context);
        interstitial.setAdListener(new InterstitialListener(handler, interstitial));
        interstitial.loadAd();
    }
}
