/*
 * Adapts an Audience Network rewarded video to the SDK's video ad flow. load builds the network ad
 * for the placement key and registers this object as its listener, and each network callback is
 * passed on to AdShowManager's callbacks together with the current request. The request field is
 * set by load and replaced by show, so callbacks after show report against the ad being shown.
 * load must run before show, since show uses the ad that load created.
 */
package com.appodeal.ads.video;

import android.app.Activity;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.AdShowManager;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.networks.FacebookNetwork;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * An Audience Network video of the placement, played by the SDK's video ad; finished once watched
 * to its end.
 */
public class FacebookVideoAd extends VideoAdData<FacebookNetwork, FacebookNetwork.FacebookParams> implements RewardedVideoAdListener {
    private VideoAd request;
    private RewardedVideoAd videoAd;

    public FacebookVideoAd(FacebookNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, FacebookNetwork.FacebookParams params) {
        this.request = (VideoAd) request;
        videoAd = new RewardedVideoAd(activity, params.facebookKey);
        videoAd.setAdListener(this);
        videoAd.loadAd();
    }

    @Override
    public void show(Activity activity, VideoAd ad) {
        request = ad;
        videoAd.show();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        AdShowManager.getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Stores the network's message and code on the request first, then reports no fill; every
        // load error counts as no fill here.
        request.setError(this, adError.getErrorMessage(), adError.getErrorCode());
        AdShowManager.getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        AdShowManager.getCallbacks().show(request, this);
    }

    @Override
    public void onAdClicked(Ad ad) {
        AdShowManager.getCallbacks().click(request, this);
    }

    @Override
    public void onRewardedVideoCompleted() {
        AdShowManager.getCallbacks().finish(request, this);
    }

    @Override
    public void onRewardedVideoClosed() {
        AdShowManager.getCallbacks().onClose(request, this);
    }

    @Override
    public void destroy() {
        // destroy can run without a prior load, when videoAd is still null.
        if (videoAd != null) {
            videoAd.destroy();
        }
    }
}
