package com.appodeal.ads;

/**
 * The app's interstitial callbacks, for the static interstitial and the interstitial video alike.
 */
public interface InterstitialCallbacks {
    /**
     * Reported once per load, until the ad is shown or no manager holds a ready ad.
     */
    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialFailedToLoad();

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialClosed();

    void onInterstitialExpired();
}
