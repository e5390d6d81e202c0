/*
 * Loads a Yandex banner for one request and relays its events to the banner callbacks. load keeps
 * the request and builds an AdView bound to the block, with this object as its event listener,
 * then loads with the targeted request. The SDK then calls onAdLoaded or onAdFailedToLoad, and
 * onAdLeftApplication, which is reported as a click.
 */
package com.appodeal.ads.b;

import android.app.Activity;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.BannerAdData;
import com.appodeal.ads.BannerController;
import com.appodeal.ads.networks.YandexNetwork;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdView;

/**
 * A Yandex banner: an AdView of the ad unit's block, loaded with the targeted request.
 */
public class YandexBannerAdapter extends BannerAdData<YandexNetwork, YandexNetwork.YandexRequestParams> implements AdEventListener {
    private BannerAd request;
    private AdView adView;

    public YandexBannerAdapter(YandexNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, YandexNetwork.YandexRequestParams params) {
        this.request = (BannerAd) request;
        adView = new AdView(activity);
        adView.setBlockId(params.blockId);
        adView.setAdEventListener(this);
        adView.loadAd(params.adRequest);
    }

    @Override
    public void onAdLoaded() {
        // The view is handed over only on success, so a failed load leaves getAdView null.
        setAdView(adView);
        BannerController.getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onAdFailedToLoad(String error) {
        // The SDK's error text is kept on the request before the no-fill report.
        request.setError(this, error);
        BannerController.getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void onAdLeftApplication() {
        BannerController.getCallbacks().click(request, this);
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }
}
