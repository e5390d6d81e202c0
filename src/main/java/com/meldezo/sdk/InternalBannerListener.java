package com.meldezo.sdk;

import android.support.annotation.NonNull;

/**
 * Wraps the caller's banner listener, firing EventTracker events before each matching callback is
 * forwarded. The impression is tracked by BannerView, once the loaded ad is seen.
 */
class InternalBannerListener implements BannerListener {

    private final BannerListener bannerListener;
    private final EventTracker eventTracker;

    InternalBannerListener(@NonNull BannerListener bannerListener, @NonNull EventTracker eventTracker) {
        this.bannerListener = bannerListener;
        this.eventTracker = eventTracker;
    }

    @Override
    public void onBannerLoaded(BannerView bannerView) {
        // The fill is recorded before the caller's callback runs.
        eventTracker.onFill();
        bannerListener.onBannerLoaded(bannerView);
        // Runs after the caller's callback. If the banner is already attached this tracks the
        // impression; otherwise onAttachedToWindow does.
        bannerView.trackImpression();
    }

    @Override
    public void onBannerFailedToLoad(@NonNull AdError adError) {
        // Every load failure sends the same code, whatever the AdError.
        eventTracker.onError(Response.ERROR_FAILED_TO_LOAD_ADAPTER);
        bannerListener.onBannerFailedToLoad(adError);
    }

    @Override
    public void onBannerClicked() {
        eventTracker.onClick();
        bannerListener.onBannerClicked();
    }

    @Override
    public int getPlacementId() {
        return bannerListener.getPlacementId();
    }
}
