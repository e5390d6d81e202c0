/*
 * Wraps one TJPlacement. load creates the placement with this object as its listener and requests
 * content. Tapjoy's callbacks become FullScreenAdListener calls: a successful request becomes
 * loaded and a failed one becomes NoFill. Content shown, video complete and dismiss become shown,
 * completed and closed.
 */
package com.meldezo.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

/**
 * One Tapjoy placement, for interstitials and rewarded videos alike; its SDK callbacks are mapped
 * to the mediation listener.
 */
class TapjoyFullScreenAd extends FullScreenAdObject implements TJPlacementListener {

    private TJPlacement placement;
    private FullScreenAdListener listener;
    /**
     * Set only by onVideoComplete and never cleared, so onContentDismiss reports completed as true
     * only when the video finished on this object.
     */
    private boolean finished;

    TapjoyFullScreenAd(@NonNull FullScreenAdListener listener) {
        this.listener = listener;
    }

    void load(Context context, String placementName) {
        placement = new TJPlacement(context, placementName, this);
        placement.setMediationName("meldezo");
        placement.requestContent();
    }

    @Override
    public void show(@NonNull Activity activity) {
        // placement is null after destroy and content is not ready before the request succeeds;
        // either case reports RendererNotReady instead of showing.
        if (placement != null && placement.isContentReady()) {
            placement.showContent();
        } else {
            listener.onFullScreenAdFailedToShow(AdError.RendererNotReady);
        }
    }

    @Override
    public void destroy() {
        // Only drops the placement reference; after this, show reports RendererNotReady.
        placement = null;
    }

    @Override
    public void onRequestSuccess(TJPlacement placement) {
        listener.onFullScreenAdLoaded(this);
    }

    @Override
    public void onRequestFailure(TJPlacement placement, String error) {
        // Tapjoy's error text is dropped; every request failure reaches the caller as NoFill.
        listener.onFullScreenAdFailedToLoad(AdError.NoFill);
    }

    @Override
    public void onContentShow(TJPlacement placement) {
        listener.onFullScreenAdShown();
    }

    @Override
    public void onVideoComplete(TJPlacement placement) {
        finished = true;
        listener.onFullScreenAdCompleted();
    }

    @Override
    public void onContentDismiss(TJPlacement placement) {
        listener.onFullScreenAdClosed(finished);
    }
}
