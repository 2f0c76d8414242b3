package aboard.and.magicnote.ads;

class AdmobTimeoutTask implements Runnable {
    final SubAdlibAdViewAdmob view;

    AdmobTimeoutTask(SubAdlibAdViewAdmob pView) {
        view = pView;
    }

    /*
     * If the provider has not responded by the time this runs,
     * give up on it.
     */
    @Override
    public void run() {
        if (!view.bGotAd) {
            view.failed();

            // The view is detached before it is destroyed, and the field is cleared so no later
            // code uses it.
            if (view.ad != null) {
                view.removeView(view.ad);
                view.ad.destroy();
                view.ad = null;
            }

            view.bGotAd = false;
        }
    }
}
