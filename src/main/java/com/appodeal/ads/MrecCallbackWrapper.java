/*
 * MrecController keeps one of these in its static callbacks field, starting with one built on
 * null, so its handler can fire the five MREC events without checking whether the app registered
 * anything.
 */
package com.appodeal.ads;

import android.support.annotation.Nullable;

import com.appodeal.ads.utils.Log;

/**
 * Logs each MREC callback and passes it to the app's callbacks, if it set any.
 */
class MrecCallbackWrapper implements MrecCallbacks {
    /**
     * Null when the app set no callbacks; it is fixed at construction, so switching the app's
     * callbacks means building a new wrapper.
     */
    @Nullable
    private final MrecCallbacks callbacks;

    MrecCallbackWrapper(@Nullable MrecCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onMrecLoaded(boolean isPrecache) {
        // The log line is written before the forward, so the event is recorded even if the app's
        // handler throws.
        Log.log("Mrec", "Callback", "onMrecLoaded, isPrecache: " + isPrecache);
        if (callbacks != null) {
            callbacks.onMrecLoaded(isPrecache);
        }
    }

    @Override
    public void onMrecFailedToLoad() {
        Log.log("Mrec", "Callback", "onMrecFailedToLoad");
        if (callbacks != null) {
            callbacks.onMrecFailedToLoad();
        }
    }

    @Override
    public void onMrecShown() {
        Log.log("Mrec", "Callback", "onMrecShown");
        if (callbacks != null) {
            callbacks.onMrecShown();
        }
    }

    @Override
    public void onMrecClicked() {
        Log.log("Mrec", "Callback", "onMrecClicked");
        if (callbacks != null) {
            callbacks.onMrecClicked();
        }
    }

    @Override
    public void onMrecExpired() {
        Log.log("Mrec", "Callback", "onMrecExpired");
        if (callbacks != null) {
            callbacks.onMrecExpired();
        }
    }
}
