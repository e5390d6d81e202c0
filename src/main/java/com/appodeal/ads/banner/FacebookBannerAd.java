/*
 * Loads an Audience Network banner for one request and relays its events to the banner callbacks.
 * load keeps the request, builds an AdView for the placement key at the banner's height, and
 * starts the load. The SDK then calls onAdLoaded, onError or onAdClicked on this listener.
 * onLoggingImpression is empty, so this adapter sends no shown report of its own.
 */
package com.appodeal.ads.banner;

import android.app.Activity;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.BannerAdData;
import com.appodeal.ads.BannerController;
import com.appodeal.ads.networks.FacebookNetwork;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * An Audience Network banner of the placement, 50 or 90 dp high as the banner is.
 */
public class FacebookBannerAd extends BannerAdData<FacebookNetwork, FacebookNetwork.FacebookParams> implements AdListener {
    private BannerAd request;
    private AdView adView;

    public FacebookBannerAd(FacebookNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, FacebookNetwork.FacebookParams params) {
        this.request = (BannerAd) request;
        // Any height other than 90 takes the 50 dp size; for example, getHeight() of 90 gives
        // BANNER_HEIGHT_90, while 50 or any other value gives BANNER_HEIGHT_50.
        adView = new AdView(activity, params.facebookKey, getHeight() == 90 ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(this);
        adView.loadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        setAdView(adView);
        BannerController.getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Both the message and the numeric code of the error are kept on the request.
        request.setError(this, adError.getErrorMessage(), adError.getErrorCode());
        BannerController.getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void onAdClicked(Ad ad) {
        BannerController.getCallbacks().click(request, this);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }
}
