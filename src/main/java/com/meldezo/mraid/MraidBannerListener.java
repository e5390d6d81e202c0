/*
 * Passed to the MRAID view of a MraidBanner: a loaded view is handed back to
 * MraidBanner.fillContainer, any failure is reported as no fill, and a URL the creative opens is
 * reported as a click and then opened in a browser from the view's context.
 */
package com.meldezo.mraid;

import com.appodeal.iab.mraid.MRAIDNativeFeatureListener;
import com.appodeal.iab.mraid.MRAIDView;
import com.appodeal.iab.mraid.MRAIDViewListener;
import com.appodeal.iab.utils.Utils;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;

/**
 * Routes MRAID load callbacks to MraidBanner, and a URL the creative opens to the mediation
 * listener as a click.
 */
class MraidBannerListener implements MRAIDViewListener, MRAIDNativeFeatureListener {

    private MraidBanner mraidBanner;
    private BannerListener listener;

    MraidBannerListener(MraidBanner mraidBanner, BannerListener listener) {
        this.mraidBanner = mraidBanner;
        this.listener = listener;
    }

    @Override
    public void onMRAIDViewLoaded(MRAIDView view) {
        mraidBanner.fillContainer();
    }

    @Override
    public void onMRAIDViewFailedToLoad(MRAIDView view) {
        listener.onBannerFailedToLoad(AdError.NoFill);
    }

    @Override
    public void onMRAIDOpenUrl(String url) {
        listener.onBannerClicked();
        MRAIDView mraidView = mraidBanner.getMraidView();
        // The click is reported even when the view is already gone; only opening the browser needs
        // it.
        if (mraidView != null) {
            Utils.openBrowser(mraidView.getContext(), url, null);
        }
    }
}
