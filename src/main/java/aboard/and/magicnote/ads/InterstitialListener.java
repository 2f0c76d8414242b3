/*
 * Relays interstitial ad events to a Handler as messages whose obj is "ADMOB": what 1 when loaded,
 * -1 on load failure and 8527 on close. A null handler just drops the message, and any exception
 * in a callback is swallowed.
 */
package aboard.and.magicnote.ads;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

class InterstitialListener extends AdListener {
    private final InterstitialAd interstitial;
    private final Handler handler;

    InterstitialListener(Handler pHandler, InterstitialAd pInterstitial) {
        super();
        handler = pHandler;
        interstitial = pInterstitial;
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClosed() {
        try {
            if (handler != null) {
                handler.sendMessage(Message.obtain(handler, 8527, "ADMOB"));
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAdLoaded() {
        try {
            // show runs only when isLoaded confirms the ad is ready, and the loaded message is
            // queued before it.
            if (interstitial.isLoaded()) {
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, 1, "ADMOB"));
                }

                interstitial.show();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAdFailedToLoad(int error) {
        try {
            if (handler != null) {
                handler.sendMessage(Message.obtain(handler, -1, "ADMOB"));
            }
        } catch (Exception ignored) {
        }
    }
}
