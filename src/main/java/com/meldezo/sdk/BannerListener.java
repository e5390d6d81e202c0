package com.meldezo.sdk;

import android.support.annotation.NonNull;

/**
 * Callbacks of a banner. getPlacementId is read when the banner is first seen, for the impression
 * event.
 */
public interface BannerListener extends EventTrackerPlacementIdProvider {

    /**
     * The impression may be tracked right after this returns, once the view is attached.
     */
    void onBannerLoaded(BannerView bannerView);

    void onBannerFailedToLoad(@NonNull AdError adError);

    void onBannerClicked();
}
