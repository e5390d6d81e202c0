/*
 * Seven rewarded video events; onRewardedVideoFinished carries the reward amount and currency, and
 * onRewardedVideoClosed the placement name.
 */
package com.appodeal.ads;

/**
 * The app's rewarded video callbacks.
 */
public interface RewardedVideoCallbacks {
    void onRewardedVideoLoaded(boolean isPrecache);

    void onRewardedVideoFailedToLoad();

    void onRewardedVideoShown();

    void onRewardedVideoFinished(double amount, String currency);

    void onRewardedVideoClosed(String placement);

    void onRewardedVideoExpired();

    void onRewardedVideoClicked();
}
