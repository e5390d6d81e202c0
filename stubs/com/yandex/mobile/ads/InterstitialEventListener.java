// Stand-in for the Yandex Mobile Ads SDK: the events of an interstitial.
package com.yandex.mobile.ads;

public interface InterstitialEventListener {
    void onInterstitialLoaded();

    void onInterstitialFailedToLoad(String error);

    void onInterstitialShown();

    void onInterstitialDismissed();

    void onAdLeftApplication();
}
