/*
 * Lets BannerController fire banner events with no null check: its callbacks field starts as a
 * wrapper around null, which then only logs. Each of the five methods writes its log line before
 * forwarding, so the event is logged even if the app's callback throws.
 */
package com.appodeal.ads;

import android.support.annotation.Nullable;

import com.appodeal.ads.utils.Log;

/**
 * Logs each banner callback and passes it to the app's callbacks, if it set any.
 */
class BannerCallbackWrapper implements BannerCallbacks {
    @Nullable
    private final BannerCallbacks callbacks;

    BannerCallbackWrapper(@Nullable BannerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onBannerLoaded(int height, boolean isPrecache) {
        // Height and the precache flag are logged as received and forwarded unchanged; a 728x90
        // banner logs "height: 90".
        Log.log("Banner", "Callback", "onBannerLoaded, height: " + height + ", isPrecache: " + isPrecache);
        if (callbacks != null) {
            callbacks.onBannerLoaded(height, isPrecache);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        Log.log("Banner", "Callback", "onBannerFailedToLoad");
        if (callbacks != null) {
            callbacks.onBannerFailedToLoad();
        }
    }

    @Override
    public void onBannerShown() {
        Log.log("Banner", "Callback", "onBannerShown");
        if (callbacks != null) {
            callbacks.onBannerShown();
        }
    }

    @Override
    public void onBannerClicked() {
        Log.log("Banner", "Callback", "onBannerClicked");
        if (callbacks != null) {
            callbacks.onBannerClicked();
        }
    }

    @Override
    public void onBannerExpired() {
        Log.log("Banner", "Callback", "onBannerExpired");
        if (callbacks != null) {
            callbacks.onBannerExpired();
        }
    }
}
