/*
 * Loads an AppLovin banner for one request and reports its outcome to the banner callbacks. load
 * keeps the request, builds the view and asks the SDK's ad service for the zone's next ad. The SDK
 * then calls adReceived or failedToReceiveAd on this object, and the view's click listener calls
 * adClicked. Each callback reports against the request field, so load has to run before any of
 * them.
 */
package com.appodeal.ads.b;

import android.app.Activity;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.appodeal.ads.AdObject2;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.BannerAdData;
import com.appodeal.ads.BannerController;
import com.appodeal.ads.networks.AppLovinNetwork;

/**
 * An AppLovin banner: the zone's ad rendered in an AppLovinAdView.
 */
public class AppLovinBannerAdapter extends BannerAdData<AppLovinNetwork, AppLovinNetwork.AppLovinParams>
        implements AppLovinAdLoadListener, AppLovinAdClickListener {
    /**
     * Set by load; every later callback reports against this request.
     */
    private BannerAd request;
    private AppLovinAdView adView;

    public AppLovinBannerAdapter(AppLovinNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, AppLovinNetwork.AppLovinParams params) {
        this.request = (BannerAd) request;
        // The view is built before the ad is asked for, so adReceived has a view to render into
        // and clicks on it reach adClicked.
        adView = new AppLovinAdView(params.sdk, activity);
        adView.setAdClickListener(this);
        params.sdk.getAdService().loadNextAdForZoneId(params.zoneId, this);
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        adView.renderAd(ad);
        // The view is handed over only after rendering, so getAdView returns null until an ad has
        // arrived.
        setAdView(adView);
        BannerController.getCallbacks().onLoaded(request, this);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        request.setError(this, "AppLovin error " + errorCode);
        BannerController.getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        BannerController.getCallbacks().click(request, this);
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }
}
