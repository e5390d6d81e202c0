/*
 * Preloads and shows a Mintegral interstitial for the unit id in the params, with this object as
 * its listener, and reports its events to InterstitialManager's callbacks. load creates the
 * handler and show uses it, so show must come after load.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.InterstitialAd;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.networks.MintegralNetwork;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;

/**
 * A Mintegral interstitial of the ad unit's unit id.
 */
public class MintegralInterstitialAd extends InterstitialAdData<MintegralNetwork, MintegralNetwork.MintegralParams> implements InterstitialListener {
    /**
     * The ad object that events are reported against; load sets it and show replaces it with the
     * ad being shown.
     */
    private InterstitialAd request;
    /**
     * Created on each load, so it is null until load runs.
     */
    private MTGInterstitialHandler handler;

    public MintegralInterstitialAd(MintegralNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, MintegralNetwork.MintegralParams params) {
        this.request = (InterstitialAd) request;
        handler = new MTGInterstitialHandler(activity, params.unitId);
        // The listener is set before preload so the result reaches onInterstitialLoadSuccess or
        // onInterstitialLoadFail.
        handler.setInterstitialListener(this);
        handler.preload();
    }

    @Override
    public void show(Activity activity, InterstitialAd ad) {
        request = ad;
        handler.show();
    }

    @Override
    public void onInterstitialLoadSuccess() {
        InterstitialManager.getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onInterstitialLoadFail(String error) {
        // The SDK's error text is stored on the request before the no-fill is reported.
        request.setError(this, error);
        InterstitialManager.getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void onInterstitialShowSuccess() {
        // A successful show is reported here, after show has called the handler.
        InterstitialManager.getCallbacks().show(request, this);
    }

    @Override
    public void onInterstitialAdClick() {
        InterstitialManager.getCallbacks().click(request, this);
    }

    @Override
    public void onInterstitialClosed() {
        // Closing the interstitial ends the show flow in the callbacks.
        InterstitialManager.getCallbacks().onClose(request, this);
    }
}
