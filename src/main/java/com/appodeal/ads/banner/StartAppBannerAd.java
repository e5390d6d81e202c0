/*
 * Loads a StartApp banner for one request and relays its events to the banner callbacks. The
 * network fills the ad preferences from the params before the BannerStandard is built with them
 * and this listener. The loaded banner view arrives in onReceiveAd. The BannerStandard itself is
 * not kept in a field; the view handed over on receipt is what gets displayed.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.view.View;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.BannerAdData;
import com.appodeal.ads.BannerController;
import com.appodeal.ads.networks.StartAppNetwork;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;
import com.startapp.android.publish.common.model.AdPreferences;

/**
 * A StartApp banner, its preferences carrying the price floor and the user's targeting.
 */
public class StartAppBannerAd extends BannerAdData<StartAppNetwork, StartAppNetwork.StartAppParams> implements BannerListener {
    private BannerAd request;

    public StartAppBannerAd(StartAppNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, StartAppNetwork.StartAppParams params) {
        this.request = (BannerAd) request;
        AdPreferences preferences = new AdPreferences();
        getNetwork().applyAdPreferences(activity, preferences, params);
        new BannerStandard(activity, preferences, this).loadAd();
    }

    @Override
    public void onReceiveAd(View banner) {
        setAdView(banner);
        BannerController.getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onFailedToReceiveAd(View banner) {
        // No error is set on the request before the no-fill report, since this callback carries
        // only the view and no reason.
        BannerController.getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void onClick(View banner) {
        BannerController.getCallbacks().click(request, this);
    }
}
