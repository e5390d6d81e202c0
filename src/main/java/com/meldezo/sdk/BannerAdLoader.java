/*
 * Loads banners for a segment: AdLoader runs the shared request flow while this class supplies the
 * banner request info for each adapter, the failure callback and the final load. That load goes
 * through the adapter named in the winning response. The EventTracker built for the response is
 * shared by the BannerView and by the InternalBannerListener that wraps the app's listener.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BannerAdLoader extends AdLoader {

    private final BannerView bannerView;
    private final BannerListener bannerListener;

    BannerAdLoader(@NonNull Activity activity,
                   @NonNull BannerView bannerView,
                   long segmentId, @NonNull List<JSONObject> adapters,
                   @NonNull BannerListener bannerListener) {
        super(activity, segmentId, adapters);
        this.bannerView = bannerView;
        this.bannerListener = bannerListener;
    }

    /**
     * A failure goes straight to the app's banner listener.
     */
    @Override
    void fail(AdError adError) {
        bannerListener.onBannerFailedToLoad(adError);
    }

    @Override
    JSONArray getInfo(@NonNull Activity activity, @NonNull InternalAdapterInterface iai, @NonNull JSONObject adapterSettings) {
        return iai.getBannerRequestInfo(activity, adapterSettings);
    }

    @Override
    void loadAd(@NonNull Activity activity, @NonNull Response response) {
        // The winning response names its adapter. It must have been registered by
        // MeldeZo.initialize.
        InternalAdapterInterface iai = MeldeZo.getRegisteredAdapters().get(response.getDisplayManagerName());
        EventTracker eventTracker = new EventTracker(response, segmentId);
        // If the named adapter is not registered, the app is told first and then
        // ERROR_UNKNOWN_NETWORK_IN_RESPONSE is sent to the error URL.
        if (iai != null) {
            bannerView.setEventTracker(eventTracker);
            iai.loadBanner(activity, bannerView, response.getExtraData(),
                    new InternalBannerListener(bannerListener, eventTracker));
        } else {
            fail(AdError.InternalError);
            eventTracker.onError(Response.ERROR_UNKNOWN_NETWORK_IN_RESPONSE);
        }
    }
}
