/*
 * Logs each of the seven rewarded video events under the RewardedVideo tag, with any arguments
 * written into the message, and then forwards it unchanged to the app's callbacks. The no-argument
 * constructor gives a wrapper that only logs. The field is final, so switching the app's callbacks
 * means making a new wrapper.
 */
package com.appodeal.ads;

import android.support.annotation.Nullable;

import com.appodeal.ads.utils.Log;

/**
 * Logs each RewardedVideo callback and passes it to the app's callbacks, if it set any.
 */
class RewardedVideoCallbackWrapper implements RewardedVideoCallbacks {
    @Nullable
    private final RewardedVideoCallbacks callbacks;

    RewardedVideoCallbackWrapper() {
        this(null);
    }

    RewardedVideoCallbackWrapper(@Nullable RewardedVideoCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onRewardedVideoLoaded(boolean isPrecache) {
        // The precache flag is appended to the message, for example "onRewardedVideoLoaded,
        // isPrecache: false".
        Log.log("RewardedVideo", "Callback", "onRewardedVideoLoaded" + ", isPrecache: " + isPrecache);
        if (callbacks != null) {
            callbacks.onRewardedVideoLoaded(isPrecache);
        }
    }

    @Override
    public void onRewardedVideoFailedToLoad() {
        Log.log("RewardedVideo", "Callback", "onRewardedVideoFailedToLoad");
        if (callbacks != null) {
            callbacks.onRewardedVideoFailedToLoad();
        }
    }

    @Override
    public void onRewardedVideoShown() {
        Log.log("RewardedVideo", "Callback", "onRewardedVideoShown");
        if (callbacks != null) {
            callbacks.onRewardedVideoShown();
        }
    }

    @Override
    public void onRewardedVideoFinished(double amount, String currency) {
        // The amount is printed as Java prints a double, so a reward of 5 appears as "amount:
        // 5.0", followed by the currency text.
        Log.log("RewardedVideo", "Callback", "onRewardedVideoFinished" + ", amount: " + amount + ", currency: " + currency);
        if (callbacks != null) {
            callbacks.onRewardedVideoFinished(amount, currency);
        }
    }

    @Override
    public void onRewardedVideoClosed(String placement) {
        Log.log("RewardedVideo", "Callback", "onRewardedVideoClosed" + ", placement: " + placement);
        if (callbacks != null) {
            callbacks.onRewardedVideoClosed(placement);
        }
    }

    @Override
    public void onRewardedVideoExpired() {
        Log.log("RewardedVideo", "Callback", "onRewardedVideoExpired");
        if (callbacks != null) {
            callbacks.onRewardedVideoExpired();
        }
    }

    @Override
    public void onRewardedVideoClicked() {
        Log.log("RewardedVideo", "Callback", "onRewardedVideoClicked");
        if (callbacks != null) {
            callbacks.onRewardedVideoClicked();
        }
    }
}
