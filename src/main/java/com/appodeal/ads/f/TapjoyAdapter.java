/*
 * Loads a Tapjoy placement's content for one video request and shows it, relaying the placement's
 * events to the callbacks that getCallbacks returns. load creates the placement with this object
 * as listener, lets the network apply mediation to it and requests content. show shows that same
 * placement, so it has to follow load. Every report goes through getCallbacks, so a subclass can
 * send them to another type's callbacks by overriding it.
 */
package com.appodeal.ads.f;

import android.app.Activity;

import com.appodeal.ads.AdCallbackHandler;
import com.appodeal.ads.AdObject2;
import com.appodeal.ads.AdShowManager;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.networks.TapjoyNetwork;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

/**
 * A Tapjoy video: the content of the ad unit's placement.
 */
public class TapjoyAdapter extends VideoAdData<TapjoyNetwork, TapjoyNetwork.TapjoyPlacementParams> implements TJPlacementListener {
    private VideoAd request;
    private TJPlacement placement;

    public TapjoyAdapter(TapjoyNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, TapjoyNetwork.TapjoyPlacementParams params) {
        this.request = (VideoAd) request;
        placement = new TJPlacement(activity, params.placement, this);
        // Applied before requestContent, so the content request carries the mediation details.
        getNetwork().applyMediation(placement, getMediationService());
        placement.requestContent();
    }

    @Override
    public void show(Activity activity, VideoAd ad) {
        request = ad;
        placement.showContent();
    }

    @Override
    public void onRequestSuccess(TJPlacement placement) {
        getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onRequestFailure(TJPlacement placement, String error) {
        request.setError(this, error);
        getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void onContentShow(TJPlacement placement) {
        getCallbacks().show(request, this);
    }

    @Override
    public void onVideoComplete(TJPlacement placement) {
        // Video completion is the finish report; there is no partial-watch check here.
        getCallbacks().finish(request, this);
    }

    @Override
    public void onContentDismiss(TJPlacement placement) {
        getCallbacks().onClose(request, this);
    }

    /**
     * The callbacks of the type this ad is loaded for: interstitial video's.
     */
    protected AdCallbackHandler<VideoAdData, VideoAd, Object> getCallbacks() {
        return AdShowManager.getCallbacks();
    }
}
