package com.appodeal.ads.rewarded_video;

import android.app.Activity;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.RewardedVideoController;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.networks.StartAppNetwork;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.adsCommon.adListeners.VideoListener;
import com.startapp.android.publish.common.model.AdPreferences;

/**
 * A StartApp rewarded video, its preferences carrying the price floor and the user's targeting;
 * finished once the video completes.
 */
public class StartAppRewardedVideoAd extends VideoAdData<StartAppNetwork, StartAppNetwork.StartAppParams>
        implements AdEventListener, AdDisplayListener, VideoListener {
    private VideoAd request;
    private StartAppAd startAppAd;

    public StartAppRewardedVideoAd(StartAppNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, StartAppNetwork.StartAppParams params) {
        this.request = (VideoAd) request;
        AdPreferences preferences = new AdPreferences();
        getNetwork().applyAdPreferences(activity, preferences, params);
        startAppAd = new StartAppAd(activity);
        startAppAd.setVideoListener(this);
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, preferences, this);
    }

    @Override
    public void show(Activity activity, VideoAd ad) {
        request = ad;
        startAppAd.showAd(this);
    }

    @Override
    public void onReceiveAd(Ad ad) {
        RewardedVideoController.getController().onLoaded(request, this);
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        request.setError(this, ad.getErrorMessage());
        RewardedVideoController.getController().loadNoFill(request, this);
    }

    @Override
    public void adDisplayed(Ad ad) {
        RewardedVideoController.getController().show(request, this);
    }

    @Override
    public void onVideoCompleted() {
        RewardedVideoController.getController().finish(request, this);
    }

    @Override
    public void adHidden(Ad ad) {
        RewardedVideoController.getController().onClose(request, this);
    }
}
