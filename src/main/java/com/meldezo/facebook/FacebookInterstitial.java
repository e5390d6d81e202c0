/*
 * Wraps an Audience Network interstitial as a host full-screen ad. load creates the SDK ad,
 * attaches a FacebookInterstitialListener that reports back through the host listener, and loads
 * the ad from the bid payload; show and destroy then act on that same SDK ad.
 */
package com.meldezo.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;
import com.facebook.ads.InterstitialAd;

public class FacebookInterstitial extends FullScreenAdObject {

    private InterstitialAd interstitial;
    private FullScreenAdListener fullScreenAdListener;

    FacebookInterstitial(FullScreenAdListener fullScreenAdListener) {
        this.fullScreenAdListener = fullScreenAdListener;
    }

    public void load(Context context, String facebookKey, String adMarkup) {
        // Below API level 15 no SDK ad is created, so a later show also reports failure.
        if (Build.VERSION.SDK_INT < 15) {
            fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
            return;
        }
        interstitial = new InterstitialAd(context, facebookKey);
        interstitial.setAdListener(
                new FacebookInterstitialListener(this, fullScreenAdListener));
        interstitial.loadAdFromBid(adMarkup);
    }

    @Override
    public void show(@NonNull Activity activity) {
        // Covers show before load, after a failed or still-running load, and after destroy; each
        // is reported as a show failure.
        if (interstitial != null && interstitial.isAdLoaded()) {
            interstitial.show();
        } else {
            fullScreenAdListener.onFullScreenAdFailedToShow(AdError.InternalError);
        }
    }

    @Override
    public void destroy() {
        if (interstitial != null) {
            // The listener is cleared before destroying so no later SDK callback reaches the host
            // listener. Nulling the field makes repeated destroy calls do nothing.
            interstitial.setAdListener(null);
            interstitial.destroy();
            interstitial = null;
        }
    }
}
