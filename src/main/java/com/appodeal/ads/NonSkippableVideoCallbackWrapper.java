/*
 * Stands between the rewarded video type and the app's non-skippable video callbacks: each of the
 * six events is logged under the NonSkippableVideo tag, with its arguments written into the
 * message, and then forwarded unchanged. The no-argument constructor gives a wrapper that only
 * logs.
 */
package com.appodeal.ads;

import android.support.annotation.Nullable;

import com.appodeal.ads.utils.Log;

/**
 * Logs each NonSkippableVideo callback and passes it to the app's callbacks, if it set any.
 */
class NonSkippableVideoCallbackWrapper implements NonSkippableVideoCallbacks {
    /**
     * Null means log only; it stays fixed for the wrapper's life.
     */
    @Nullable
    private final NonSkippableVideoCallbacks callbacks;

    NonSkippableVideoCallbackWrapper() {
        this(null);
    }

    NonSkippableVideoCallbackWrapper(@Nullable NonSkippableVideoCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onNonSkippableVideoLoaded(boolean isPrecache) {
        // The precache flag is appended to the message, for example "onNonSkippableVideoLoaded,
        // isPrecache: true".
        Log.log("NonSkippableVideo", "Callback", "onNonSkippableVideoLoaded" + ", isPrecache: " + isPrecache);
        if (callbacks != null) {
            callbacks.onNonSkippableVideoLoaded(isPrecache);
        }
    }

    @Override
    public void onNonSkippableVideoFailedToLoad() {
        Log.log("NonSkippableVideo", "Callback", "onNonSkippableVideoFailedToLoad");
        if (callbacks != null) {
            callbacks.onNonSkippableVideoFailedToLoad();
        }
    }

    @Override
    public void onNonSkippableVideoShown() {
        Log.log("NonSkippableVideo", "Callback", "onNonSkippableVideoShown");
        if (callbacks != null) {
            callbacks.onNonSkippableVideoShown();
        }
    }

    @Override
    public void onNonSkippableVideoFinished() {
        Log.log("NonSkippableVideo", "Callback", "onNonSkippableVideoFinished");
        if (callbacks != null) {
            callbacks.onNonSkippableVideoFinished();
        }
    }

    @Override
    public void onNonSkippableVideoClosed(String placement) {
        // The placement name goes to the app as given; a null name is logged as the text null.
        Log.log("NonSkippableVideo", "Callback", "onNonSkippableVideoClosed" + ", placement: " + placement);
        if (callbacks != null) {
            callbacks.onNonSkippableVideoClosed(placement);
        }
    }

    @Override
    public void onNonSkippableVideoExpired() {
        Log.log("NonSkippableVideo", "Callback", "onNonSkippableVideoExpired");
        if (callbacks != null) {
            callbacks.onNonSkippableVideoExpired();
        }
    }
}
