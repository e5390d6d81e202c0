package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.Map;

/**
 * A native ad request. It asks the exchange with the settings of the adapters MeldeZo.initialize
 * registered; the params (such as "mediaAssetType") reach the winning adapter.
 */
public class NativeAd {

    private NativeAdObject nativeAdObject;
    private EventTracker eventTracker;

    /**
     * adMarkup is the server JSON of the request, carrying the exchange's address.
     */
    public void loadAd(@NonNull Activity activity,
                       @NonNull String adMarkup,
                       String adId,
                       @NonNull Map<String, String> params,
                       long segmentId,
                       @NonNull NativeListener nativeListener) {
        // The adapters come from MeldeZo's registered settings, not from a list the caller passes.
        new NativeAdLoader(activity, segmentId, MeldeZo.getRegisteredAdapterSettings(), this, params,
                nativeListener).load(adMarkup);
    }

    void setEventTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    public void setAd(NativeAdObject nativeAdObject) {
        // Replaces any ad held before.
        this.nativeAdObject = nativeAdObject;
    }

    /**
     * Reports an error code, such as 1005 for a loading timeout, to the error URL of the last
     * reply; before a reply it does nothing.
     */
    public void trackError(int errorCode) {
        // The tracker is set only when a reply names a registered network, so trackError also does
        // nothing after a reply with an unknown network.
        if (eventTracker != null) {
            // The code is sent as its decimal text, e.g. 1005 as "1005".
            eventTracker.onError(String.valueOf(errorCode));
        }
    }
}
