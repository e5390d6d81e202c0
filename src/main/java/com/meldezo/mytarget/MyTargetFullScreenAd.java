/*
 * load creates the myTarget interstitial for the slot with this object as listener and loads the
 * bid; onLoad marks it loaded and reports it. show plays it only after that, otherwise it reports
 * RendererNotReady. finished is set by video completion and passed on dismissal, so a dismiss
 * before completion reports not finished. destroy detaches the listener before destroying the ad
 * and clearing the field.
 */
package com.meldezo.mytarget;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;
import com.my.target.ads.InterstitialAd;

/**
 * One myTarget full-screen ad, for interstitials and rewarded videos alike, loaded for a slot from
 * a bid; its SDK callbacks are mapped to the mediation listener.
 */
class MyTargetFullScreenAd extends FullScreenAdObject implements InterstitialAd.InterstitialAdListener {

    private FullScreenAdListener listener;
    private InterstitialAd interstitialAd;
    private boolean loaded;
    private boolean finished;

    MyTargetFullScreenAd(@NonNull FullScreenAdListener listener) {
        this.listener = listener;
    }

    void load(Activity activity, int slotId, String bidId) {
        interstitialAd = new InterstitialAd(slotId, activity);
        interstitialAd.setListener(this);
        interstitialAd.loadFromBid(bidId);
    }

    @Override
    public void show(@NonNull Activity activity) {
        // After destroy the ad is null, so show reports RendererNotReady even if it had loaded.
        if (interstitialAd != null && loaded) {
            interstitialAd.show();
        } else {
            listener.onFullScreenAdFailedToShow(AdError.RendererNotReady);
        }
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void onLoad(InterstitialAd ad) {
        loaded = true;
        listener.onFullScreenAdLoaded(this);
    }

    @Override
    public void onNoAd(String reason, InterstitialAd ad) {
        listener.onFullScreenAdFailedToLoad(AdError.NoFill);
    }

    @Override
    public void onClick(InterstitialAd ad) {
        listener.onFullScreenAdClicked();
    }

    @Override
    public void onDisplay(InterstitialAd ad) {
        listener.onFullScreenAdShown();
    }

    @Override
    public void onVideoCompleted(InterstitialAd ad) {
        finished = true;
        listener.onFullScreenAdCompleted();
    }

    @Override
    public void onDismiss(InterstitialAd ad) {
        // Example: an ad that plays no video never completes, so it closes with false.
        listener.onFullScreenAdClosed(finished);
    }
}
