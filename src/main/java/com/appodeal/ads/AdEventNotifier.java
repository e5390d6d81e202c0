package com.appodeal.ads;

import android.support.annotation.Nullable;

/**
 * What follows a request's loaded notice. With auto cache AdCallbackHandler goes on by itself; a
 * request the app cached by hand gets its type's loaded callbacks here (or failed, when nothing
 * loaded), and a type that shows on load shows it.
 */
final class AdEventNotifier {

    static <O extends AdObject, R extends AdObject2<O>> void dispatchLoaded(R ad, @Nullable O adObject) {
        AdController manager = ad.manager;
        // A request with no manager gets no loaded notice at all.
        if (manager == null) {
            return;
        }
        O bestAd = ad.getBestAd();
        // Under auto cache AdCallbackHandler reports by itself, so only a request cached by hand
        // is reported here.
        if (!manager.isAutoCacheEnabled()) {
            if (bestAd != null) {
                manager.callbacks.loadAd(ad, bestAd, false);
            } else {
                manager.callbacks.onRequestFailed(ad, adObject);
            }
        }
        // Show on load applies only to types that are not fullscreen.
        if (bestAd != null && !manager.isFullscreen() && manager.isAutoShowEnabled() && ad.isShowOnLoad()) {
            manager.showAd(ad, bestAd);
        }
        manager.updateNativeAds();
    }
}
