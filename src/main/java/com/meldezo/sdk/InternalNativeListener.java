package com.meldezo.sdk;

import android.support.annotation.NonNull;

/**
 * Wraps the caller's native listener: a loaded ad gets the fill event, the reply's metadata and
 * the tracker for its impression and click events before the caller sees it. Clicks the adapter
 * reports are forwarded only, since the ad tracks its own clicks in onAdClick.
 */
class InternalNativeListener implements NativeListener {

    private final NativeListener nativeListener;
    private final EventTracker eventTracker;

    InternalNativeListener(@NonNull NativeListener nativeListener, @NonNull EventTracker eventTracker) {
        this.nativeListener = nativeListener;
        this.eventTracker = eventTracker;
    }

    @Override
    public void onNativeLoaded(NativeAdObject nativeAdObject) {
        eventTracker.onFill();
        // Set before the caller sees the ad, so the caller's onImpression and onAdClick reach the
        // tracker.
        nativeAdObject.setEventTracker(eventTracker);
        // Ad id, network, demand source and ecpm all come from the reply the tracker was built
        // with.
        nativeAdObject.setAdId(eventTracker.getWinnerIdFromResponse());
        nativeAdObject.setNetworkName(eventTracker.getDisplayManagerNameFromResponse());
        nativeAdObject.setDemandSource(eventTracker.getDemandSourceFromResponse());
        nativeAdObject.setEcpm(eventTracker.getPriceFromResponse());
        nativeListener.onNativeLoaded(nativeAdObject);
    }

    @Override
    public void onNativeFailedToLoad(@NonNull AdError adError) {
        // Every load failure sends the same code, whatever the AdError.
        eventTracker.onError(Response.ERROR_FAILED_TO_LOAD_ADAPTER);
        nativeListener.onNativeFailedToLoad(adError);
    }

    @Override
    public void onNativeClicked() {
        // No click event here, since onAdClick already records it and both would count the same
        // click.
        nativeListener.onNativeClicked();
    }

    @Override
    public void onNativeExpired() {
        nativeListener.onNativeExpired();
    }
}
