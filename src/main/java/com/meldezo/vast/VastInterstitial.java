/*
 * Holds one VAST video ad. load builds a request from the creative and close settings kept at
 * construction and starts loading it. show displays the cached video or reports a failure. load
 * must run before show, because show reads the request that load creates, and the same listener
 * object handles both the loading and the display callbacks.
 */
package com.meldezo.vast;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.appodeal.iab.vast.VastRequest;
import com.appodeal.iab.vast.VideoType;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;

public class VastInterstitial extends FullScreenAdObject {
    /**
     * Both fields are assigned by load and left package-visible for tests.
     */
    @VisibleForTesting
    VastRequest vastRequest;
    @VisibleForTesting
    VastInterstitialListener vastListener;
    private String creative;
    private int closeTime;
    private boolean autoClose;
    private VideoType type;
    private FullScreenAdListener listener;

    VastInterstitial(String creative, int closeTime, boolean autoClose, VideoType type, @NonNull FullScreenAdListener listener) {
        this.creative = creative;
        this.closeTime = closeTime;
        this.autoClose = autoClose;
        this.type = type;
        this.listener = listener;
    }

    void load(@NonNull Activity activity) {
        // The request is built with pre-caching turned on, and it takes the close time and
        // auto-close flag that the adapter read from the ad data.
        vastRequest = VastRequest.newBuilder()
                .setPreCache(true)
                .setCloseTime(closeTime)
                .setAutoClose(autoClose)
                .build();
        // A new listener is made on each load. It is passed to both loadVideoWithData and display,
        // so one object sees the request events and the activity events.
        vastListener = new VastInterstitialListener(this, listener);
        vastRequest.loadVideoWithData(activity, creative, vastListener);
    }

    @Override
    public void show(@NonNull Activity activity) {
        // If checkFile returns false, nothing is displayed and the listener gets InternalError
        // instead of a shown event.
        if (vastRequest.checkFile()) {
            vastRequest.display(activity, type, vastListener);
        } else {
            listener.onFullScreenAdFailedToShow(AdError.InternalError);
        }
    }

    @Override
    public void destroy() {
        // Only the request reference is cleared, while the listener, creative and settings stay in
        // place.
        if (vastRequest != null) {
            vastRequest = null;
        }
    }
}
