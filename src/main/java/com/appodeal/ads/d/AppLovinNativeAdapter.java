/*
 * Loads an AppLovin ad into an AppLovinAdView for one MREC request and reports load, no-fill and
 * click to the MREC callbacks. load builds the view with its click listener and asks the SDK's ad
 * service for the zone's next ad. adReceived renders the ad into that view before handing the view
 * over.
 */
package com.appodeal.ads.d;

import android.app.Activity;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.appodeal.ads.AdObject2;
import com.appodeal.ads.MrecAd;
import com.appodeal.ads.MrecAdData;
import com.appodeal.ads.MrecController;
import com.appodeal.ads.networks.AppLovinNetwork;

/**
 * An AppLovin MREC (300x250): the zone's ad rendered in an AppLovinAdView.
 */
public class AppLovinNativeAdapter extends MrecAdData<AppLovinNetwork, AppLovinNetwork.AppLovinParams>
        implements AppLovinAdLoadListener, AppLovinAdClickListener {
    private MrecAd request;
    private AppLovinAdView adView;

    public AppLovinNativeAdapter(AppLovinNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, AppLovinNetwork.AppLovinParams params) {
        this.request = (MrecAd) request;
        // Built before the load so adReceived can render into it; destroy frees it.
        adView = new AppLovinAdView(params.sdk, activity);
        adView.setAdClickListener(this);
        params.sdk.getAdService().loadNextAdForZoneId(params.zoneId, this);
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        adView.renderAd(ad);
        setAdView(adView);
        MrecController.getCallbacks().onLoaded(request, this);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // The SDK gives only a numeric code, so it is stored as text on the request; for example,
        // a code of -1 becomes "AppLovin error -1".
        request.setError(this, "AppLovin error " + errorCode);
        MrecController.getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        MrecController.getCallbacks().click(request, this);
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }
}
