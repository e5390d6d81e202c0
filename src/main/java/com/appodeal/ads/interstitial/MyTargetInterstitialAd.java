/*
 * Loads and shows a myTarget interstitial for the slot id in the params, with this object as its
 * listener. The network's user params are written into the ad's custom params before loading, and
 * events go to InterstitialManager's callbacks. load creates the SDK ad, show displays it, and
 * destroy releases it.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.InterstitialAd;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.networks.MyTargetNetwork;

/**
 * A myTarget interstitial of the ad unit's slot, its request carrying the user params.
 */
public class MyTargetInterstitialAd extends InterstitialAdData<MyTargetNetwork, MyTargetNetwork.MyTargetParams>
        implements com.my.target.ads.InterstitialAd.InterstitialAdListener {
    /**
     * The ad object that events are reported against; load sets it and show replaces it with the
     * ad being shown.
     */
    private InterstitialAd request;
    /**
     * Created by load, so it is null until then; show and destroy both use it.
     */
    private com.my.target.ads.InterstitialAd interstitialAd;

    public MyTargetInterstitialAd(MyTargetNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, MyTargetNetwork.MyTargetParams params) {
        this.request = (InterstitialAd) request;
        interstitialAd = new com.my.target.ads.InterstitialAd(params.slotId, activity);
        // The custom params are filled before load, so the user params are included in the ad
        // request that load sends.
        getNetwork().applyUserParams(activity, interstitialAd.getCustomParams(), getMediationService());
        // The listener is set before load so that the result reaches onLoad or onNoAd.
        interstitialAd.setListener(this);
        interstitialAd.load();
    }

    @Override
    public void show(Activity activity, InterstitialAd ad) {
        request = ad;
        interstitialAd.show();
    }

    @Override
    public void onLoad(com.my.target.ads.InterstitialAd ad) {
        InterstitialManager.getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onNoAd(String reason, com.my.target.ads.InterstitialAd ad) {
        // myTarget gives only a reason string, and it is stored as the error before the no-fill is
        // reported.
        request.setError(this, reason);
        InterstitialManager.getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void onDisplay(com.my.target.ads.InterstitialAd ad) {
        InterstitialManager.getCallbacks().show(request, this);
    }

    /**
     * Video completion is not forwarded; only display, click and dismiss are reported for the
     * show.
     */
    @Override
    public void onVideoCompleted(com.my.target.ads.InterstitialAd ad) {
    }

    @Override
    public void onClick(com.my.target.ads.InterstitialAd ad) {
        InterstitialManager.getCallbacks().click(request, this);
    }

    @Override
    public void onDismiss(com.my.target.ads.InterstitialAd ad) {
        InterstitialManager.getCallbacks().onClose(request, this);
    }

    @Override
    public void destroy() {
        // The null check covers a destroy that comes before any load.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
