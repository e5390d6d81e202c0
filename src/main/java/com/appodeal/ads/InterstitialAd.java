package com.appodeal.ads;

/**
 * The interstitial the app sees.
 */
public class InterstitialAd extends AdObject2<InterstitialAdData> {

    /**
     * One per interstitial request, typed over the network's InterstitialAdData.
     */
    InterstitialAd(AdRequest request) {
        super(request);
    }
}
