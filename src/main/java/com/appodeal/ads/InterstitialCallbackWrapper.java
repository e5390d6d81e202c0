/*
 * Lets InterstitialState fire events with no null check: it starts with a wrapper around null,
 * which then only logs. The same callbacks serve both the static interstitial and the interstitial
 * video. Each of the six methods logs under "Interstitial" before forwarding, so the event is
 * logged even if the app's callback throws.
 */
package com.appodeal.ads;

import android.support.annotation.Nullable;

import com.appodeal.ads.utils.Log;

/**
 * Logs each interstitial callback and passes it to the app's callbacks, if it set any.
 */
class InterstitialCallbackWrapper implements InterstitialCallbacks {
    @Nullable
    private final InterstitialCallbacks callbacks;

    InterstitialCallbackWrapper(@Nullable InterstitialCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onInterstitialLoaded(boolean isPrecache) {
        // The precache flag is logged as received and forwarded unchanged.
        Log.log("Interstitial", "Callback", "onInterstitialLoaded, isPrecache: " + isPrecache);
        if (callbacks != null) {
            callbacks.onInterstitialLoaded(isPrecache);
        }
    }

    @Override
    public void onInterstitialFailedToLoad() {
        Log.log("Interstitial", "Callback", "onInterstitialFailedToLoad");
        if (callbacks != null) {
            callbacks.onInterstitialFailedToLoad();
        }
    }

    @Override
    public void onInterstitialShown() {
        Log.log("Interstitial", "Callback", "onInterstitialShown");
        if (callbacks != null) {
            callbacks.onInterstitialShown();
        }
    }

    @Override
    public void onInterstitialClicked() {
        Log.log("Interstitial", "Callback", "onInterstitialClicked");
        if (callbacks != null) {
            callbacks.onInterstitialClicked();
        }
    }

    @Override
    public void onInterstitialClosed() {
        // Logged and forwarded like the other events, with no extra state kept here.
        Log.log("Interstitial", "Callback", "onInterstitialClosed");
        if (callbacks != null) {
            callbacks.onInterstitialClosed();
        }
    }

    @Override
    public void onInterstitialExpired() {
        Log.log("Interstitial", "Callback", "onInterstitialExpired");
        if (callbacks != null) {
            callbacks.onInterstitialExpired();
        }
    }
}
