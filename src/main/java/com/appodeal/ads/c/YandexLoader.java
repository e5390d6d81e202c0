/*
 * Loads a Yandex interstitial for one request and shows it when asked, relaying its events to the
 * interstitial callbacks. load builds the SDK's interstitial bound to the block, sets this object
 * as its listener and loads with the targeted request. show only calls the SDK's show on that same
 * object, so load has to come first. Leaving the app is reported as a click, and dismissal as the
 * close.
 */
package com.appodeal.ads.c;

import android.app.Activity;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.InterstitialAd;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.networks.YandexNetwork;
import com.yandex.mobile.ads.InterstitialEventListener;

/**
 * A Yandex interstitial of the ad unit's block, loaded with the targeted request.
 */
public class YandexLoader extends InterstitialAdData<YandexNetwork, YandexNetwork.YandexRequestParams> implements InterstitialEventListener {
    private InterstitialAd request;
    /**
     * Written fully qualified because its simple name clashes with the app's own InterstitialAd
     * type of the request field.
     */
    private com.yandex.mobile.ads.InterstitialAd interstitialAd;

    public YandexLoader(YandexNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, YandexNetwork.YandexRequestParams params) {
        this.request = (InterstitialAd) request;
        interstitialAd = new com.yandex.mobile.ads.InterstitialAd(activity);
        interstitialAd.setBlockId(params.blockId);
        interstitialAd.setInterstitialEventListener(this);
        interstitialAd.loadAd(params.adRequest);
    }

    @Override
    public void show(Activity activity, InterstitialAd ad) {
        // The request is replaced by the ad being shown, so the shown, click and close reports go
        // to it.
        request = ad;
        interstitialAd.show();
    }

    @Override
    public void onInterstitialLoaded() {
        InterstitialManager.getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onInterstitialFailedToLoad(String error) {
        request.setError(this, error);
        InterstitialManager.getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void onInterstitialShown() {
        InterstitialManager.getCallbacks().show(request, this);
    }

    @Override
    public void onAdLeftApplication() {
        InterstitialManager.getCallbacks().click(request, this);
    }

    @Override
    public void onInterstitialDismissed() {
        InterstitialManager.getCallbacks().onClose(request, this);
    }
}
