/*
 * Runs a Cauly banner inside the ad library's view: query() clears the answered flag, reloads the
 * banner and posts a timeout check, and the lifecycle calls are passed on while a banner exists.
 */
package aboard.and.magicnote.ads;

import android.content.Context;
import android.os.Handler;

import com.fsn.cauly.CaulyAdView;
import com.rentanix.adlib.SubAdlibAdViewCore;

/**
 * Cauly banner for the ad library's "CAULY" platform; a network that has not answered within
 * three seconds is given up by CaulyTimeoutTask.
 */
public class SubAdlibAdViewCauly extends SubAdlibAdViewCore {
    boolean bGotAd = false;
    CaulyAdView ad;
    Handler handler = new Handler();

    public SubAdlibAdViewCauly(Context context) {
        super(context);
    }

    @Override
    public void query() {
        bGotAd = false;
        // Built once and kept, so repeated queries reload the same banner instead of adding
        // another child.
        if (ad == null) {
            ad = new CaulyAdView(getContext());
            ad.setAdViewListener(new CaulyListener(this));
            addView(ad);
        }
        ad.reload();
        handler.postDelayed(new CaulyTimeoutTask(this), 3000);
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
            // Cleared so later lifecycle calls skip it and a following query builds a new banner.
            ad = null;
        }
    }
}
