/*
 * Defines the hooks through which an ad network plugs into mediation. AdLoader.requestAd collects
 * the per-format request info into the exchange request. Once a reply names an adapter, the
 * matching loader calls that adapter's per-format load method. The privacy and logging hooks
 * default to doing nothing. Request info defaults to an empty JSONArray, so the loader adds
 * nothing for that format. Loads default to reporting InternalError straight to the given listener
 * on the calling thread.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of every network adapter. MeldeZo creates adapters by name with the no-arg constructor;
 * an adapter overrides only the ad types it serves, the others send no request info and fail to
 * load.
 */
public abstract class InternalAdapterInterface {

    public void initialize(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
    }

    public void updateConsent(Activity activity, boolean hasConsent, boolean isGDPRScope) {
    }

    public void updateCoppa(boolean isCoppa) {
    }

    public void setLogging(boolean isLoggingEnabled) {
    }

    /**
     * AdLoader copies each element of the returned array into the request's request_info one by
     * one, so one setting may contribute several entries or none.
     */
    @NonNull
    public JSONArray getBannerRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return new JSONArray();
    }

    @NonNull
    public JSONArray getInterstitialRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return new JSONArray();
    }

    @NonNull
    public JSONArray getRewardedVideoRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return new JSONArray();
    }

    @NonNull
    public JSONArray getNativeRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return new JSONArray();
    }

    public void loadBanner(@NonNull Activity activity, @NonNull BannerView bannerView, JSONObject extraData, BannerListener listener) {
        listener.onBannerFailedToLoad(AdError.InternalError);
    }

    public void loadInterstitial(@NonNull Activity activity, JSONObject extraData, FullScreenAd fullScreenAd, FullScreenAdListener listener) {
        listener.onFullScreenAdFailedToLoad(AdError.InternalError);
    }

    public void loadRewardedVideo(@NonNull Activity activity, JSONObject extraData, FullScreenAd fullScreenAd, FullScreenAdListener listener) {
        listener.onFullScreenAdFailedToLoad(AdError.InternalError);
    }

    /**
     * params is the map the caller gave NativeAd.loadAd, passed through unchanged by
     * NativeAdLoader.
     */
    public void loadNative(@NonNull Activity activity, JSONObject extraData, @NonNull Map<String, String> params, NativeAd nativeAd, NativeListener listener) {
        listener.onNativeFailedToLoad(AdError.InternalError);
    }

    public boolean isShouldShowComplain() {
        return false;
    }
}
