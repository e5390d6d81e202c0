package com.appodeal.ads;

/**
 * The app's non-skippable video callbacks, fired by the rewarded video type.
 */
public interface NonSkippableVideoCallbacks {
    void onNonSkippableVideoLoaded(boolean isPrecache);

    void onNonSkippableVideoFailedToLoad();

    void onNonSkippableVideoShown();

    /**
     * Carries no reward, unlike onRewardedVideoFinished with its amount and currency.
     */
    void onNonSkippableVideoFinished();

    void onNonSkippableVideoClosed(String placement);

    void onNonSkippableVideoExpired();
}
