/*
 * Adapts a myTarget full-screen ad to the SDK's video ad flow. load builds the ad for the slot id,
 * has the network fill its custom params with the user params for this mediation service, then
 * sets the listener and loads. Listener callbacks go, with the current request, to the callbacks
 * from getCallbacks. show replaces the request with the shown ad and relies on the ad that load
 * created. Finishing is reported on video completion, not on dismissal.
 */
package com.appodeal.ads.video;

import android.app.Activity;

import com.appodeal.ads.AdCallbackHandler;
import com.appodeal.ads.AdObject2;
import com.appodeal.ads.AdShowManager;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.networks.MyTargetNetwork;
import com.my.target.ads.InterstitialAd;

/**
 * A myTarget video: the slot's full-screen ad, its request carrying the user params; finished once
 * its video completes.
 */
public class MyTargetVideoAd extends VideoAdData<MyTargetNetwork, MyTargetNetwork.MyTargetParams> implements InterstitialAd.InterstitialAdListener {
    private VideoAd request;
    private InterstitialAd interstitialAd;

    public MyTargetVideoAd(MyTargetNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, MyTargetNetwork.MyTargetParams params) {
        this.request = (VideoAd) request;
        interstitialAd = new InterstitialAd(params.slotId, activity);
        // The params are filled before load() so the request that is sent carries them.
        getNetwork().applyUserParams(activity, interstitialAd.getCustomParams(), getMediationService());
        interstitialAd.setListener(this);
        interstitialAd.load();
    }

    @Override
    public void show(Activity activity, VideoAd ad) {
        request = ad;
        interstitialAd.show();
    }

    @Override
    public void onLoad(InterstitialAd ad) {
        getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onNoAd(String reason, InterstitialAd ad) {
        request.setError(this, reason);
        getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void onDisplay(InterstitialAd ad) {
        getCallbacks().show(request, this);
    }

    @Override
    public void onVideoCompleted(InterstitialAd ad) {
        getCallbacks().finish(request, this);
    }

    @Override
    public void onClick(InterstitialAd ad) {
        getCallbacks().click(request, this);
    }

    @Override
    public void onDismiss(InterstitialAd ad) {
        getCallbacks().onClose(request, this);
    }

    @Override
    public void destroy() {
        // Guards against destroy before any load, when the ad was never created.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    /**
     * The callbacks of the type this ad is loaded for: interstitial video's.
     */
    protected AdCallbackHandler<VideoAdData, VideoAd, Object> getCallbacks() {
        return AdShowManager.getCallbacks();
    }
}
