// Stand-in for the VAST/MRAID helper library: callbacks of an MRAIDInterstitial.
package com.appodeal.iab.mraid;

public interface MRAIDInterstitialListener {
    void onMRAIDInterstitialLoaded(MRAIDInterstitial interstitial);

    void onMRAIDInterstitialFailedToLoad(MRAIDInterstitial interstitial);

    void onMRAIDInterstitialShown(MRAIDInterstitial interstitial);

    /** The creative called mraid.close(). */
    void onMRAIDInterstitialClosed(MRAIDInterstitial interstitial);
}
