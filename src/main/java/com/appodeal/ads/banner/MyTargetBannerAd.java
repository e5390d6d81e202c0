/*
 * Loads a myTarget banner for one request and relays its load, no-fill and click events to the
 * banner callbacks. The view is created and bound to the slot, and it gets the network's user
 * params before the listener is set and the load starts. The request it sends therefore carries
 * those params.
 */
package com.appodeal.ads.banner;

import android.app.Activity;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.BannerAdData;
import com.appodeal.ads.BannerController;
import com.appodeal.ads.networks.MyTargetNetwork;
import com.my.target.ads.MyTargetView;

/**
 * A myTarget banner of the ad unit's slot, its request carrying the user params.
 */
public class MyTargetBannerAd extends BannerAdData<MyTargetNetwork, MyTargetNetwork.MyTargetParams> implements MyTargetView.MyTargetViewListener {
    private BannerAd request;
    private MyTargetView adView;

    public MyTargetBannerAd(MyTargetNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, MyTargetNetwork.MyTargetParams params) {
        this.request = (BannerAd) request;
        adView = new MyTargetView(activity);
        adView.init(params.slotId);
        // Fills the view's custom params with the user data the network applies, using this ad
        // unit's mediation service. This has to come before load for the request to include them.
        getNetwork().applyUserParams(activity, adView.getCustomParams(), getMediationService());
        adView.setListener(this);
        adView.load();
    }

    @Override
    public void onLoad(MyTargetView view) {
        setAdView(adView);
        BannerController.getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onNoAd(String reason, MyTargetView view) {
        request.setError(this, reason);
        BannerController.getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void onClick(MyTargetView view) {
        BannerController.getCallbacks().click(request, this);
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }
}
