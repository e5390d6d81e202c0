/*
 * Adapts a Mintegral interstitial video to the SDK's video ad flow. load creates the video handler
 * for the unit id with this object as its listener, and each listener callback is passed on, with
 * the current request, to the callbacks that getCallbacks returns. show replaces the request with
 * the ad being shown and needs a prior load, since it uses the handler load made. getCallbacks is
 * protected and can be overridden to route the same events to another ad type's callbacks.
 */
package com.appodeal.ads.video;

import android.app.Activity;

import com.appodeal.ads.AdCallbackHandler;
import com.appodeal.ads.AdObject2;
import com.appodeal.ads.AdShowManager;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.networks.MintegralNetwork;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.VideoListener;

/**
 * A Mintegral interstitial video of the ad unit's unit id.
 */
public class MintegralVideoAd extends VideoAdData<MintegralNetwork, MintegralNetwork.MintegralParams> implements VideoListener {
    protected VideoAd request;
    private MTGInterstitialVideoHandler handler;

    public MintegralVideoAd(MintegralNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, MintegralNetwork.MintegralParams params) {
        this.request = (VideoAd) request;
        handler = new MTGInterstitialVideoHandler(activity, params.unitId);
        handler.setVideoListener(this);
        handler.load();
    }

    @Override
    public void show(Activity activity, VideoAd ad) {
        request = ad;
        handler.show();
    }

    @Override
    public void onVideoLoadSuccess() {
        getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onVideoLoadFail(String error) {
        // The error text is kept on the request before no fill is reported.
        request.setError(this, error);
        getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void onAdShow() {
        getCallbacks().show(request, this);
    }

    @Override
    public void onVideoComplete() {
        getCallbacks().finish(request, this);
    }

    @Override
    public void onVideoAdClicked() {
        getCallbacks().click(request, this);
    }

    @Override
    public void onAdClose() {
        getCallbacks().onClose(request, this);
    }

    /**
     * The callbacks of the type this ad is loaded for: interstitial video's.
     */
    protected AdCallbackHandler<VideoAdData, VideoAd, Object> getCallbacks() {
        return AdShowManager.getCallbacks();
    }
}
