/*
 * Fills in the rewarded-video hooks of AdLoader: getInfo asks an adapter for its rewarded-video
 * request info, loadAd hands a server Response to the adapter registered under its display manager
 * name, and fail reports to the app's FullScreenAdListener. The same EventTracker built from the
 * response goes to both the ad and the wrapping listener.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class RewardedVideoAdLoader extends AdLoader {

    private final FullScreenAd fullScreenAd;
    private final FullScreenAdListener fullScreenAdListener;

    RewardedVideoAdLoader(@NonNull Activity activity, long segmentId, @NonNull List<JSONObject> adapterSettings, @NonNull FullScreenAd fullScreenAd, @NonNull FullScreenAdListener fullScreenAdListener) {
        super(activity, segmentId, adapterSettings);
        this.fullScreenAd = fullScreenAd;
        this.fullScreenAdListener = fullScreenAdListener;
    }

    @Override
    void fail(AdError adError) {
        fullScreenAdListener.onFullScreenAdFailedToLoad(adError);
    }

    @Override
    JSONArray getInfo(@NonNull Activity activity, @NonNull InternalAdapterInterface adapter, @NonNull JSONObject adapterSettings) {
        return adapter.getRewardedVideoRequestInfo(activity, adapterSettings);
    }

    @Override
    void loadAd(@NonNull Activity activity, @NonNull Response response) {
        InternalAdapterInterface iai = MeldeZo.getRegisteredAdapters().get(response.getDisplayManagerName());
        // Built before the branch so the unknown-adapter path can still report through it.
        EventTracker eventTracker = new EventTracker(response, segmentId);
        if (iai != null) {
            // Attached before loadRewardedVideo runs, so the ad already holds the tracker while
            // the adapter loads.
            fullScreenAd.setEventTracker(eventTracker);
            iai.setLogging(MeldeZo.isLoggingEnabled());
            iai.loadRewardedVideo(activity, response.getExtraData(), fullScreenAd, new InternalFullScreenAdListener(fullScreenAdListener, eventTracker));
        } else {
            // The app's listener hears InternalError first; the tracker then gets the
            // unknown-network code.
            fail(AdError.InternalError);
            eventTracker.onError(Response.ERROR_UNKNOWN_NETWORK_IN_RESPONSE);
        }
    }
}
