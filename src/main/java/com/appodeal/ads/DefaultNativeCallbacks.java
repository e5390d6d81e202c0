/*
 * Lets the SDK fire native events with no null check: the no-argument constructor builds a wrapper
 * that only logs. Each method logs first and then forwards its arguments, so the shown and clicked
 * callbacks receive the NativeAd the SDK passed in.
 */
package com.appodeal.ads;

import android.support.annotation.Nullable;

import com.appodeal.ads.utils.Log;

/**
 * Logs each native callback and passes it to the app's callbacks, if it set any.
 */
class DefaultNativeCallbacks implements NativeCallbacks {
    @Nullable
    private final NativeCallbacks callbacks;

    DefaultNativeCallbacks() {
        this(null);
    }

    DefaultNativeCallbacks(@Nullable NativeCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onNativeLoaded() {
        Log.log("Native", "Callback", "onNativeLoaded");
        if (callbacks != null) {
            callbacks.onNativeLoaded();
        }
    }

    @Override
    public void onNativeFailedToLoad() {
        Log.log("Native", "Callback", "onNativeFailedToLoad");
        if (callbacks != null) {
            callbacks.onNativeFailedToLoad();
        }
    }

    @Override
    public void onNativeShown(NativeAd nativeAd) {
        // Only the event name is logged, not the ad. The ad itself goes to the app's callback.
        Log.log("Native", "Callback", "onNativeShown");
        if (callbacks != null) {
            callbacks.onNativeShown(nativeAd);
        }
    }

    @Override
    public void onNativeClicked(NativeAd nativeAd) {
        Log.log("Native", "Callback", "onNativeClicked");
        if (callbacks != null) {
            callbacks.onNativeClicked(nativeAd);
        }
    }

    @Override
    public void onNativeExpired() {
        Log.log("Native", "Callback", "onNativeExpired");
        if (callbacks != null) {
            callbacks.onNativeExpired();
        }
    }
}
