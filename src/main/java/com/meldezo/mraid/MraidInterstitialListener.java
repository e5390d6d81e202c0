/*
 * Listens to one MRAID interstitial for a MraidInterstitial and passes its events to the
 * full-screen listener. Without an after-loaded runnable the events belong to the load: success
 * reports loaded and failure reports no fill. With one, the ad is loading at show time inside
 * MraidActivity, so success runs the runnable and failure reports a failed show and finishes that
 * activity. Close reports reach the listener through the activity's own finish handling.
 */
package com.meldezo.mraid;

import com.appodeal.iab.mraid.MRAIDInterstitial;
import com.appodeal.iab.mraid.MRAIDInterstitialListener;
import com.appodeal.iab.mraid.MRAIDNativeFeatureListener;
import com.appodeal.iab.utils.Utils;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

/**
 * Routes MRAID interstitial callbacks to the mediation listener. With an after-loaded runnable the
 * creative is being prepared at show time: loading runs the runnable, and a failure is a failed
 * show.
 */
class MraidInterstitialListener implements MRAIDInterstitialListener, MRAIDNativeFeatureListener {

    private MraidInterstitial mraidInterstitial;
    private FullScreenAdListener listener;
    private Runnable afterLoadedRunnable;

    MraidInterstitialListener(MraidInterstitial mraidInterstitial, FullScreenAdListener listener, Runnable afterLoadedRunnable) {
        this.mraidInterstitial = mraidInterstitial;
        this.listener = listener;
        this.afterLoadedRunnable = afterLoadedRunnable;
    }

    @Override
    public void onMRAIDInterstitialLoaded(MRAIDInterstitial interstitial) {
        if (afterLoadedRunnable != null) {
            afterLoadedRunnable.run();
        } else {
            listener.onFullScreenAdLoaded(mraidInterstitial);
        }
    }

    @Override
    public void onMRAIDInterstitialFailedToLoad(MRAIDInterstitial interstitial) {
        if (afterLoadedRunnable != null) {
            // InternalError rather than NoFill marks the failure as one at show time.
            listener.onFullScreenAdFailedToShow(AdError.InternalError);
            closeShowingActivity();
        } else {
            listener.onFullScreenAdFailedToLoad(AdError.NoFill);
        }
    }

    @Override
    public void onMRAIDInterstitialShown(MRAIDInterstitial interstitial) {
        listener.onFullScreenAdShown();
    }

    @Override
    public void onMRAIDInterstitialClosed(MRAIDInterstitial interstitial) {
        closeShowingActivity();
    }

    @Override
    public void onMRAIDOpenUrl(String url) {
        listener.onFullScreenAdClicked();
        // The browser opens from the showing activity; with none, only the click is reported.
        MraidActivity activity = mraidInterstitial.getShowingActivity();
        if (activity != null) {
            Utils.openBrowser(activity, url, null);
        }
    }

    /**
     * The activity reports the close when it finishes.
     */
    private void closeShowingActivity() {
        MraidActivity activity = mraidInterstitial.getShowingActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
