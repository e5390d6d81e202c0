/*
 * Each method drops its event when no callbacks were given, so code that reports events can hold
 * one built with the no-argument constructor.
 */
package com.appodeal.ads;

/**
 * Hands the request events on to the app's callbacks, if it set any.
 */
class RequestCallbackHolder {
    private final AppodealRequestCallbacks callbacks;

    RequestCallbackHolder() {
        this(null);
    }

    RequestCallbackHolder(AppodealRequestCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * A load reported without a code passes 0 as the error code; for example onLoadResult(type,
     * name, true) reaches the app as errorCode 0.
     */
    void onLoadResult(String adType, String networkName, boolean loaded) {
        onLoadResult(adType, networkName, loaded, 0);
    }

    void onLoadResult(String adType, String networkName, boolean loaded, int errorCode) {
        if (callbacks != null) callbacks.onLoadResult(adType, networkName, loaded, errorCode);
    }

    void onRequestFinished(String adType, boolean reusable) {
        if (callbacks != null) callbacks.onRequestFinished(adType, reusable);
    }

    void onImpression(String adType, String networkName) {
        if (callbacks != null) callbacks.onImpression(adType, networkName);
    }

    void onClick(String adType, String networkName) {
        if (callbacks != null) callbacks.onClick(adType, networkName);
    }
}
