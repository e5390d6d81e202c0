/*
 * Loads an Audience Network MREC, a 300x250 AdView for the placement key, with this object as its
 * listener. It reports load, failure and click to MrecController's callbacks. The view is handed
 * over with setAdView only once it has loaded, and destroy releases it.
 */
package com.appodeal.ads.mrec;

import android.app.Activity;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.MrecAd;
import com.appodeal.ads.MrecAdData;
import com.appodeal.ads.MrecController;
import com.appodeal.ads.networks.FacebookNetwork;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * An Audience Network MREC (300x250) of the placement.
 */
public class FacebookMrecAd extends MrecAdData<FacebookNetwork, FacebookNetwork.FacebookParams> implements AdListener {
    /**
     * The ad object that events are reported against; load sets it.
     */
    private MrecAd request;
    /**
     * Created by load, so it is null until then; destroy checks for that.
     */
    private AdView adView;

    public FacebookMrecAd(FacebookNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, FacebookNetwork.FacebookParams params) {
        this.request = (MrecAd) request;
        // RECTANGLE_HEIGHT_250 is the SDK's 300x250 rectangle size.
        adView = new AdView(activity, params.facebookKey, AdSize.RECTANGLE_HEIGHT_250);
        adView.setAdListener(this);
        adView.loadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The view is handed over before the load is reported, so the callbacks can already use
        // it.
        setAdView(adView);
        MrecController.getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The SDK's message and code are stored on the request before the no-fill is reported.
        request.setError(this, adError.getErrorMessage(), adError.getErrorCode());
        MrecController.getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void onAdClicked(Ad ad) {
        MrecController.getCallbacks().click(request, this);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void destroy() {
        // The null check covers a destroy that comes before any load.
        if (adView != null) {
            adView.destroy();
        }
    }
}
