package com.appodeal.ads;

/**
 * A native ad the app shows in its own layout (Appodeal.getNativeAds), in a NativeAdView that
 * registers it.
 */
public interface NativeAd {

    String getTitle();

    String getDescription();

    String getCallToAction();

    /**
     * NativeAdInfo returns 0 unless a loader's subclass gives a rating.
     */
    float getRating();
}
