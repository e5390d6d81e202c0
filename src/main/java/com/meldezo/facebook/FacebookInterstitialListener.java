/*
 * Maps Audience Network interstitial callbacks onto the host full-screen listener. On load it
 * reports the owning FacebookInterstitial as the loaded ad, the SDK impression log counts as
 * shown, and clicks pass straight through.
 */
package com.meldezo.facebook;

import com.meldezo.sdk.FullScreenAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialListener implements AdListener,
        InterstitialAdListener {

    private FacebookInterstitial facebookInterstitial;
    private FullScreenAdListener fullScreenAdListener;

    FacebookInterstitialListener(FacebookInterstitial facebookInterstitial,
                                 FullScreenAdListener fullScreenAdListener) {
        this.facebookInterstitial = facebookInterstitial;
        this.fullScreenAdListener = fullScreenAdListener;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The SDK ad is destroyed on dismissal. Closed gets false here, where the rewarded
        // listener passes whether the video finished.
        ad.destroy();
        fullScreenAdListener.onFullScreenAdClosed(false);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Load failures of any kind become NoFill after the ad is destroyed.
        ad.destroy();
        fullScreenAdListener.onFullScreenAdFailedToLoad(com.meldezo.sdk.AdError.NoFill);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        fullScreenAdListener.onFullScreenAdLoaded(facebookInterstitial);
    }

    @Override
    public void onAdClicked(Ad ad) {
        fullScreenAdListener.onFullScreenAdClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        fullScreenAdListener.onFullScreenAdShown();
    }
}
