/*
 * Loads a myTarget MREC view for the slot id in the params, with this object as its listener, and
 * reports load, no-fill and click to MrecController's callbacks. The network's user params are
 * added to the view's custom params before loading. The view is handed over with setAdView once it
 * has loaded, and destroy releases it.
 */
package com.appodeal.ads.mrec;

import android.app.Activity;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.MrecAd;
import com.appodeal.ads.MrecAdData;
import com.appodeal.ads.MrecController;
import com.appodeal.ads.networks.MyTargetNetwork;
import com.my.target.ads.MyTargetView;

/**
 * A myTarget MREC (300x250) of the ad unit's slot, its request carrying the user params.
 */
public class MyTargetMrecAd extends MrecAdData<MyTargetNetwork, MyTargetNetwork.MyTargetParams> implements MyTargetView.MyTargetViewListener {
    /**
     * The ad object that events are reported against; load sets it.
     */
    private MrecAd request;
    /**
     * Created by load, so it is null until then.
     */
    private MyTargetView adView;

    public MyTargetMrecAd(MyTargetNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, MyTargetNetwork.MyTargetParams params) {
        this.request = (MrecAd) request;
        adView = new MyTargetView(activity);
        // The view is initialised with the slot before its custom params are filled and the load
        // starts.
        adView.init(params.slotId);
        // User params are written before load so they are included in the request.
        getNetwork().applyUserParams(activity, adView.getCustomParams(), getMediationService());
        adView.setListener(this);
        adView.load();
    }

    @Override
    public void onLoad(MyTargetView view) {
        // The loaded view is handed over before the load is reported.
        setAdView(adView);
        MrecController.getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onNoAd(String reason, MyTargetView view) {
        // The no-ad reason is stored on the request before the no-fill is reported.
        request.setError(this, reason);
        MrecController.getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void onClick(MyTargetView view) {
        MrecController.getCallbacks().click(request, this);
    }

    @Override
    public void destroy() {
        // The null check covers a destroy that comes before any load.
        if (adView != null) {
            adView.destroy();
        }
    }
}
