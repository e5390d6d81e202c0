// Stand-in for the Yandex Mobile Ads SDK: the events of a rewarded ad.
package com.yandex.mobile.ads.rewarded;

public interface RewardedAdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(String error);

    void onAdShown();

    void onRewarded();

    void onAdDismissed();

    void onLeftApplication();
}
