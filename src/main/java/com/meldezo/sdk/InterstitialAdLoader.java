/*
 * Loads interstitials for a segment: AdLoader runs the shared request flow while this class
 * supplies the interstitial request info for each adapter, the failure callback and the final
 * load. That load goes through the adapter named in the winning response, which also receives the
 * current global logging flag. The EventTracker built for the response is shared by the
 * FullScreenAd and by the InternalFullScreenAdListener that wraps the app's listener.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class InterstitialAdLoader extends AdLoader {

    private final FullScreenAd fullScreenAd;
    private final FullScreenAdListener interstitialListener;

    InterstitialAdLoader(@NonNull Activity activity,
                         long segmentId, @NonNull List<JSONObject> adapters,
                         @NonNull FullScreenAd fullScreenAd,
                         @NonNull FullScreenAdListener interstitialListener) {
        super(activity, segmentId, adapters);
        this.fullScreenAd = fullScreenAd;
        this.interstitialListener = interstitialListener;
    }

    @Override
    void fail(AdError adError) {
        interstitialListener.onFullScreenAdFailedToLoad(adError);
    }

    @Override
    JSONArray getInfo(@NonNull Activity activity,
                      @NonNull InternalAdapterInterface iai,
                      @NonNull JSONObject adapterSettings) {
        return iai.getInterstitialRequestInfo(activity, adapterSettings);
    }

    @Override
    void loadAd(@NonNull Activity activity, @NonNull Response response) {
        // The lookup uses the adapter registry filled by MeldeZo.initialize, keyed by network
        // name.
        InternalAdapterInterface iai = MeldeZo.getRegisteredAdapters().get(response.getDisplayManagerName());
        EventTracker eventTracker = new EventTracker(response, segmentId);
        if (iai != null) {
            fullScreenAd.setEventTracker(eventTracker);
            // Logging is pushed on each load, so a change made through MeldeZo.setLogging takes
            // effect on the next interstitial.
            iai.setLogging(MeldeZo.isLoggingEnabled());
            iai.loadInterstitial(activity, response.getExtraData(), fullScreenAd,
                    new InternalFullScreenAdListener(interstitialListener, eventTracker));
        } else {
            fail(AdError.InternalError);
            eventTracker.onError(Response.ERROR_UNKNOWN_NETWORK_IN_RESPONSE);
        }
    }
}
