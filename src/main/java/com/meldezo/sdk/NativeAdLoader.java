/*
 * Connects NativeAd to the shared AdLoader flow. The base class calls getInfo for each registered
 * setting and posts the result. On a valid reply, the base class calls loadAd here on the main
 * thread. loadAd picks the adapter the reply names and wraps the caller's listener so that fill
 * and load errors are tracked before the caller hears of them.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loader for native ads; same flow as RewardedVideoAdLoader, with the caller's params handed to
 * the adapter.
 */
class NativeAdLoader extends AdLoader {

    private final NativeAd nativeAd;
    private final Map<String, String> params;
    private final NativeListener nativeListener;

    NativeAdLoader(@NonNull Activity activity, long segmentId, @NonNull List<JSONObject> adapterSettings,
                   @NonNull NativeAd nativeAd, @NonNull Map<String, String> params,
                   @NonNull NativeListener nativeListener) {
        super(activity, segmentId, adapterSettings);
        this.nativeAd = nativeAd;
        this.params = params;
        this.nativeListener = nativeListener;
    }

    @Override
    void fail(AdError adError) {
        nativeListener.onNativeFailedToLoad(adError);
    }

    @Override
    JSONArray getInfo(@NonNull Activity activity, @NonNull InternalAdapterInterface adapter, @NonNull JSONObject adapterSettings) {
        return adapter.getNativeRequestInfo(activity, adapterSettings);
    }

    @Override
    void loadAd(@NonNull Activity activity, @NonNull Response response) {
        // Uses the same adapter registry that requestAd used, now keyed by the network the reply
        // names; a name missing from the registry falls to the else branch.
        InternalAdapterInterface iai = MeldeZo.getRegisteredAdapters().get(response.getDisplayManagerName());
        EventTracker eventTracker = new EventTracker(response, segmentId);
        if (iai != null) {
            // NativeAd gets the tracker before the adapter starts, so NativeAd.trackError reports
            // against this reply even if the adapter never calls back.
            nativeAd.setEventTracker(eventTracker);
            iai.loadNative(activity, response.getExtraData(), params, nativeAd, new InternalNativeListener(nativeListener, eventTracker));
        } else {
            // The caller hears InternalError before the unknown-network code is sent, no adapter
            // is called, and NativeAd keeps whatever tracker an earlier load gave it.
            fail(AdError.InternalError);
            eventTracker.onError(Response.ERROR_UNKNOWN_NETWORK_IN_RESPONSE);
        }
    }
}
