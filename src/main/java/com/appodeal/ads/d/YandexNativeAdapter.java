/*
 * Loads a Yandex AdView for one MREC request, bound to the block and using the targeted request,
 * and relays its events to the MREC callbacks. The view becomes the ad's view only in onAdLoaded.
 * onAdLeftApplication is reported as a click.
 */
package com.appodeal.ads.d;

import android.app.Activity;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.MrecAd;
import com.appodeal.ads.MrecAdData;
import com.appodeal.ads.MrecController;
import com.appodeal.ads.networks.YandexNetwork;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdView;

/**
 * A Yandex MREC (300x250): an AdView of the ad unit's block, loaded with the targeted request.
 */
public class YandexNativeAdapter extends MrecAdData<YandexNetwork, YandexNetwork.YandexRequestParams> implements AdEventListener {
    private MrecAd request;
    private AdView adView;

    public YandexNativeAdapter(YandexNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, YandexNetwork.YandexRequestParams params) {
        this.request = (MrecAd) request;
        adView = new AdView(activity);
        adView.setBlockId(params.blockId);
        adView.setAdEventListener(this);
        adView.loadAd(params.adRequest);
    }

    @Override
    public void onAdLoaded() {
        setAdView(adView);
        MrecController.getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onAdFailedToLoad(String error) {
        // The SDK's error text goes onto the request before the no-fill report.
        request.setError(this, error);
        MrecController.getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void onAdLeftApplication() {
        MrecController.getCallbacks().click(request, this);
    }

    /**
     * Frees the SDK view; the check skips this when load never ran and no view exists.
     */
    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }
}
