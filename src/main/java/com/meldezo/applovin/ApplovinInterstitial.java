/*
 * Shows a loaded AppLovin ad in an interstitial dialog and routes the dialog's display, click and
 * playback events to the listener created by load.
 */
package com.meldezo.applovin;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinSdk;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

public class ApplovinInterstitial extends ApplovinFullScreenAd {
    ApplovinInterstitial(@NonNull String adToken, @NonNull AppLovinSdk appLovinSdk, @NonNull FullScreenAdListener listener) {
        super(adToken, appLovinSdk, listener);
    }

    @Override
    public void show(@NonNull Activity activity) {
        // appLovinAd stays null until the load callback stores it, so calling show before then, or
        // after a failed load, reports RendererNotReady instead of opening a dialog.
        if(appLovinAd != null) {
            AppLovinInterstitialAdDialog appLovinInterstitialAdDialog = AppLovinInterstitialAd.create(appLovinSdk, activity);
            appLovinInterstitialAdDialog.setAdDisplayListener(applovinFullScreenAdListener);
            appLovinInterstitialAdDialog.setAdClickListener(applovinFullScreenAdListener);
            appLovinInterstitialAdDialog.setAdVideoPlaybackListener(applovinFullScreenAdListener);
            // A new dialog is created for each show call, and nothing in these classes clears
            // appLovinAd, so the same ad can be passed again.
            appLovinInterstitialAdDialog.showAndRender(appLovinAd);
        } else {
            listener.onFullScreenAdFailedToShow(AdError.RendererNotReady);
        }
    }

    @Override
    public void destroy() {

    }
}
