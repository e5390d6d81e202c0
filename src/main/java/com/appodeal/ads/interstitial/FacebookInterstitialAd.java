/*
 * Loads and shows an Audience Network interstitial for the placement key in the params, with this
 * object as its listener. Its events are reported to InterstitialManager's callbacks. load creates
 * the SDK ad and show calls it, so show needs an earlier load, and destroy releases it.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.InterstitialAd;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.networks.FacebookNetwork;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/**
 * An Audience Network interstitial of the placement.
 */
public class FacebookInterstitialAd extends InterstitialAdData<FacebookNetwork, FacebookNetwork.FacebookParams> implements InterstitialAdListener {
    /**
     * The ad object that events are reported against; load sets it and show replaces it with the
     * ad being shown.
     */
    private InterstitialAd request;
    /**
     * Created by load, so it is null until load runs.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;

    public FacebookInterstitialAd(FacebookNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, FacebookNetwork.FacebookParams params) {
        this.request = (InterstitialAd) request;
        interstitialAd = new com.facebook.ads.InterstitialAd(activity, params.facebookKey);
        // The listener is registered before loadAd so that onAdLoaded or onError receives the
        // result.
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void show(Activity activity, InterstitialAd ad) {
        request = ad;
        interstitialAd.show();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        InterstitialManager.getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Both the SDK's message and its numeric code are stored on the request before the no-fill
        // is reported.
        request.setError(this, adError.getErrorMessage(), adError.getErrorCode());
        InterstitialManager.getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // The show is counted when the interstitial is displayed, not when the SDK logs its
        // impression.
        InterstitialManager.getCallbacks().show(request, this);
    }

    /**
     * Impression logging is not forwarded; onInterstitialDisplayed already reports the show.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
        InterstitialManager.getCallbacks().click(request, this);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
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
