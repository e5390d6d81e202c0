/*
 * Wraps an Audience Network rewarded video as a host full-screen ad, following the same load, show
 * and destroy steps as FacebookInterstitial. load builds the SDK ad with a
 * FacebookRewardedVideoListener, which reports loading, showing and whether the video completed.
 */
package com.meldezo.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;
import com.facebook.ads.RewardedVideoAd;

public class FacebookRewardedVideo extends FullScreenAdObject {

    private RewardedVideoAd rewardedVideoAd;
    private FullScreenAdListener fullScreenAdListener;

    FacebookRewardedVideo(FullScreenAdListener fullScreenAdListener) {
        this.fullScreenAdListener = fullScreenAdListener;
    }

    public void load(Context context, String facebookKey, String adMarkup) {
        // Below API level 15 no SDK ad exists, so a later show reports a show failure too.
        if (Build.VERSION.SDK_INT < 15) {
            fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
            return;
        }
        rewardedVideoAd = new RewardedVideoAd(context, facebookKey);
        rewardedVideoAd.setAdListener(
                new FacebookRewardedVideoListener(this, fullScreenAdListener));
        rewardedVideoAd.loadAdFromBid(adMarkup);
    }

    @Override
    public void show(@NonNull Activity activity) {
        // Show fails when load never created an ad, when loading has not finished or has failed,
        // and after destroy has run.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        } else {
            fullScreenAdListener.onFullScreenAdFailedToShow(AdError.InternalError);
        }
    }

    @Override
    public void destroy() {
        if (rewardedVideoAd != null) {
            // Clearing the listener first keeps callbacks from the destroyed ad away from the host
            // listener. The null field makes a second destroy do nothing.
            rewardedVideoAd.setAdListener(null);
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }
}
