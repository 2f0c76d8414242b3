package aboard.and.magicnote.ads;

class CaulyTimeoutTask implements Runnable {
    final SubAdlibAdViewCauly view;

    CaulyTimeoutTask(SubAdlibAdViewCauly pView) {
        view = pView;
    }

    /*
     * If the provider has not responded by the time this runs,
     * give up on it.
     */
    @Override
    public void run() {
        // Pauses the Cauly view instead of destroying it, then reports the failure.
        if (!view.bGotAd) {
            if (view.ad != null) {
                view.ad.pause();
            }

            view.failed();
        }
    }
}
