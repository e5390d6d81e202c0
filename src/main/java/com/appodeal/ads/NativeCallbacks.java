/*
 * Load, load failure, show, click and expiry of native ads; shown and clicked carry the ad
 * concerned.
 */
package com.appodeal.ads;

/**
 * The app's native callbacks.
 */
public interface NativeCallbacks {
    void onNativeLoaded();

    void onNativeFailedToLoad();

    void onNativeShown(NativeAd nativeAd);

    void onNativeClicked(NativeAd nativeAd);

    void onNativeExpired();
}
