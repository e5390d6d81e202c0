/*
 * Loads a StartApp BannerStandard as an MREC. Its AdPreferences are filled by the network from the
 * params, and results go to MrecController's callbacks. The banner object is not kept: the view
 * passed to onReceiveAd is the one handed over with setAdView, and this object hears load, failure
 * and click.
 */
package com.appodeal.ads.mrec;

import android.app.Activity;
import android.view.View;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.MrecAd;
import com.appodeal.ads.MrecAdData;
import com.appodeal.ads.MrecController;
import com.appodeal.ads.networks.StartAppNetwork;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;
import com.startapp.android.publish.common.model.AdPreferences;

/**
 * A StartApp MREC (300x250), its preferences carrying the price floor and the user's targeting.
 */
public class StartAppMrecAd extends MrecAdData<StartAppNetwork, StartAppNetwork.StartAppParams> implements BannerListener {
    /**
     * The ad object that events are reported against; load sets it.
     */
    private MrecAd request;

    public StartAppMrecAd(StartAppNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, StartAppNetwork.StartAppParams params) {
        this.request = (MrecAd) request;
        AdPreferences preferences = new AdPreferences();
        // The preferences are filled before the banner is built, because the constructor takes
        // them.
        getNetwork().applyAdPreferences(activity, preferences, params);
        // This object is the banner's listener, so the result arrives in onReceiveAd or
        // onFailedToReceiveAd.
        new BannerStandard(activity, preferences, this).loadAd();
    }

    @Override
    public void onReceiveAd(View banner) {
        // The view that the SDK delivers is the one handed over, and this happens before the load
        // is reported.
        setAdView(banner);
        MrecController.getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onFailedToReceiveAd(View banner) {
        // The no-fill is reported without storing any error text on the request.
        MrecController.getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void onClick(View banner) {
        MrecController.getCallbacks().click(request, this);
    }
}
