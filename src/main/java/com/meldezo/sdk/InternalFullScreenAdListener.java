/*
 * Wraps the app's FullScreenAdListener so that each load, show, click and completion first fires
 * the matching EventTracker event and then forwards the callback unchanged. On a successful load
 * it also stamps the winning response's ad id, network name, demand source and price onto the ad
 * object before the app sees it. Expiry, show failures and close are forwarded without tracking.
 */
package com.meldezo.sdk;

import android.support.annotation.NonNull;

public class InternalFullScreenAdListener implements FullScreenAdListener {

    private final FullScreenAdListener fullScreenAdListener;
    private final EventTracker eventTracker;

    InternalFullScreenAdListener(@NonNull FullScreenAdListener fullScreenAdListener,
                                 @NonNull EventTracker eventTracker) {
        this.fullScreenAdListener = fullScreenAdListener;
        this.eventTracker = eventTracker;
    }

    @Override
    public void onFullScreenAdLoaded(FullScreenAdObject fullScreenAdObject) {
        // Fill is tracked before the app callback, so it is sent even if the app's handler throws.
        eventTracker.onFill();
        fullScreenAdObject.setAdId(eventTracker.getWinnerIdFromResponse());
        fullScreenAdObject.setNetworkName(eventTracker.getDisplayManagerNameFromResponse());
        fullScreenAdObject.setDemandSource(eventTracker.getDemandSourceFromResponse());
        fullScreenAdObject.setEcpm(eventTracker.getPriceFromResponse());
        fullScreenAdListener.onFullScreenAdLoaded(fullScreenAdObject);
    }

    @Override
    public void onFullScreenAdFailedToLoad(AdError adError) {
        eventTracker.onError(Response.ERROR_FAILED_TO_LOAD_ADAPTER);
        fullScreenAdListener.onFullScreenAdFailedToLoad(adError);
    }

    @Override
    public void onFullScreenAdExpired() {
        fullScreenAdListener.onFullScreenAdExpired();
    }

    @Override
    public void onFullScreenAdFailedToShow(@NonNull AdError adError) {
        fullScreenAdListener.onFullScreenAdFailedToShow(adError);
    }

    @Override
    public void onFullScreenAdShown() {
        // The placement id comes from the wrapped listener, and the tracker keeps it for later
        // click and finish URLs.
        eventTracker.onImpression(getPlacementId());
        fullScreenAdListener.onFullScreenAdShown();
    }

    @Override
    public void onFullScreenAdClicked() {
        eventTracker.onClick();
        fullScreenAdListener.onFullScreenAdClicked();
    }

    @Override
    public void onFullScreenAdCompleted() {
        eventTracker.onFinish();
        fullScreenAdListener.onFullScreenAdCompleted();
    }

    @Override
    public void onFullScreenAdClosed(boolean completed) {
        fullScreenAdListener.onFullScreenAdClosed(completed);
    }

    @Override
    public int getPlacementId() {
        return fullScreenAdListener.getPlacementId();
    }

    /**
     * Sends ERROR_MRAID_CLOSED_BEFORE_LOAD to the error URL; the app listener is not notified.
     */
    public void trackCloseTimeError() {
        eventTracker.onError(Response.ERROR_MRAID_CLOSED_BEFORE_LOAD);
    }

}
