package com.appodeal.ads;

/**
 * The app's callbacks for each ad request: the result of each network's load, the end of a
 * request, impressions and clicks. The ad type is a name such as "interstitial".
 */
public interface AppodealRequestCallbacks {
    void onLoadResult(String adType, String networkName, boolean loaded, int errorCode);

    void onRequestFinished(String adType, boolean reusable);

    void onImpression(String adType, String networkName);

    void onClick(String adType, String networkName);
}
