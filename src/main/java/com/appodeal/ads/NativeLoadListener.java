package com.appodeal.ads;

import java.util.List;

/**
 * The listener of the native pipeline (Native.loadListener), called on the main thread by
 * Native.NativeEventHandler. Each call's meaning, by the hook that makes it:
 */
interface NativeLoadListener {
    /**
     * A request's unit loaded these ads.
     */
    void onAdsLoaded(List<NativeAd> nativeAds, String requestId);

    /**
     * The request failed to load.
     */
    void onLoadFailed();

    /**
     * The app showed this ad (its impression).
     */
    void onAdShown(NativeAdInfo nativeAd);

    /**
     * The app's user clicked this ad.
     */
    void onAdClicked(NativeAdInfo nativeAd);
}
