/*
 * Loads and plays a Vungle ad for one placement through the static Vungle SDK calls, with this
 * object serving as both the load and the play listener. load keeps the request and the placement
 * id, and show plays that same placement, so load must run before show. Every SDK event is passed
 * to the handler that getCallbacks returns, and subclasses override that handler to send the same
 * flow to another ad type's callbacks.
 */
package com.appodeal.ads.f;

import android.app.Activity;

import com.appodeal.ads.AdCallbackHandler;
import com.appodeal.ads.AdObject2;
import com.appodeal.ads.AdShowManager;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.networks.VungleNetwork;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

/**
 * A Vungle video: the ad of the ad unit's placement.
 */
public class VungleAdapter extends VideoAdData<VungleNetwork, VungleNetwork.VunglePlacementParams> implements LoadAdCallback, PlayAdCallback {
    /**
     * The ad object that events are reported against; load sets it and show replaces it with the
     * ad being shown.
     */
    private VideoAd request;
    /**
     * Placement id taken from the params in load; show plays this id, so it stays null until load
     * has run.
     */
    private String placement;

    public VungleAdapter(VungleNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, VungleNetwork.VunglePlacementParams params) {
        this.request = (VideoAd) request;
        placement = params.placement;
        // This object is passed as the LoadAdCallback, so the result arrives in onAdLoad or
        // onError.
        Vungle.loadAd(placement, this);
    }

    @Override
    public void show(Activity activity, VideoAd ad) {
        request = ad;
        // This object is passed as the PlayAdCallback, so onAdStart and onAdEnd follow.
        Vungle.playAd(placement, this);
    }

    @Override
    public void onAdLoad(String placementId) {
        getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onError(String placementId, Throwable throwable) {
        // Both Vungle callback interfaces declare onError, so a play error also arrives here and
        // is reported as a no-fill for the current request.
        request.setError(this, throwable.getMessage());
        getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void onAdStart(String placementId) {
        getCallbacks().show(request, this);
    }

    @Override
    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
        // Click and finish are reported only when their flags are set, and close is always
        // reported last; for example, completed true and a false CTA flag give finish and then
        // close.
        if (isCTAClicked) {
            getCallbacks().click(request, this);
        }
        if (completed) {
            getCallbacks().finish(request, this);
        }
        getCallbacks().onClose(request, this);
    }

    /**
     * The callbacks of the type this ad is loaded for: interstitial video's.
     */
    protected AdCallbackHandler<VideoAdData, VideoAd, Object> getCallbacks() {
        // The default handler for this class; subclasses override this method to report to
        // different callbacks.
        return AdShowManager.getCallbacks();
    }
}
