/*
 * Forwards Audience Network rewarded video callbacks to the host full-screen listener. It
 * remembers whether playback completed, so the close report can say whether the video finished.
 */
package com.meldezo.facebook;

import com.meldezo.sdk.FullScreenAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;

public class FacebookRewardedVideoListener implements RewardedVideoAdListener {

    private FacebookRewardedVideo facebookRewardedVideo;
    private FullScreenAdListener fullScreenAdListener;
    /**
     * Each load gets its own listener, so this starts false for every ad and turns true only on
     * the completion callback.
     */
    private boolean finished = false;

    FacebookRewardedVideoListener(FacebookRewardedVideo facebookRewardedVideo,
                                  FullScreenAdListener fullScreenAdListener) {
        this.facebookRewardedVideo = facebookRewardedVideo;
        this.fullScreenAdListener = fullScreenAdListener;
    }

    @Override
    public void onRewardedVideoCompleted() {
        finished = true;
        fullScreenAdListener.onFullScreenAdCompleted();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Unlike the interstitial listener, this does not destroy the SDK ad; every error maps to
        // NoFill.
        fullScreenAdListener.onFullScreenAdFailedToLoad(com.meldezo.sdk.AdError.NoFill);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        fullScreenAdListener.onFullScreenAdLoaded(facebookRewardedVideo);
    }

    @Override
    public void onAdClicked(Ad ad) {
        fullScreenAdListener.onFullScreenAdClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        fullScreenAdListener.onFullScreenAdShown();
    }

    @Override
    public void onRewardedVideoClosed() {
        // Passes true only if the completion callback arrived before closing; a video closed early
        // gives false.
        fullScreenAdListener.onFullScreenAdClosed(finished);
    }
}
