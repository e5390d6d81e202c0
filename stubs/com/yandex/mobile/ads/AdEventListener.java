// Stand-in for the Yandex Mobile Ads SDK: the events of a banner view.
package com.yandex.mobile.ads;

public interface AdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(String error);

    void onAdLeftApplication();
}
