package com.meldezo.sdk;

import android.support.annotation.NonNull;

/**
 * Callbacks of a full-screen ad. getPlacementId is read at show time for the impression event.
 */
public interface FullScreenAdListener extends EventTrackerPlacementIdProvider {

    void onFullScreenAdLoaded(FullScreenAdObject fullScreenAdObject);

    void onFullScreenAdFailedToLoad(AdError adError);

    void onFullScreenAdExpired();

    void onFullScreenAdFailedToShow(@NonNull AdError adError);

    void onFullScreenAdShown();

    void onFullScreenAdClicked();

    void onFullScreenAdCompleted();

    /**
     * completed tells whether the video ran to its end before the close.
     */
    void onFullScreenAdClosed(boolean completed);
}
