/*
 * Shows a loaded AppLovin ad as an incentivized interstitial, with the same not-ready fallback as
 * the interstitial wrapper.
 */
package com.meldezo.applovin;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinSdk;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

public class ApplovinRewardedVideo extends ApplovinFullScreenAd {
    ApplovinRewardedVideo(@NonNull String adToken, @NonNull AppLovinSdk appLovinSdk, @NonNull FullScreenAdListener listener) {
        super(adToken, appLovinSdk, listener);
    }

    @Override
    public void show(@NonNull Activity activity) {
        if(appLovinAd != null) {
            AppLovinIncentivizedInterstitial incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(appLovinSdk);
            // One listener fills all four listener slots. Its reward callbacks are empty, so
            // completion reaches the host only through the playback-end callback.
            incentivizedInterstitial.show(appLovinAd, activity, applovinFullScreenAdListener, applovinFullScreenAdListener, applovinFullScreenAdListener, applovinFullScreenAdListener);
        } else {
            listener.onFullScreenAdFailedToShow(AdError.RendererNotReady);
        }
    }

    @Override
    public void destroy() {

    }
}
