package com.appodeal.ads.rewarded_video;

import android.app.Activity;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.RewardedVideoController;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.networks.MintegralNetwork;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.VideoListener;

/**
 * A Mintegral rewarded video of the ad unit's unit id.
 */
public class MintegralRewardedVideoAd extends VideoAdData<MintegralNetwork, MintegralNetwork.MintegralParams> implements VideoListener {
    private VideoAd request;
    private MTGRewardVideoHandler handler;

    public MintegralRewardedVideoAd(MintegralNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, MintegralNetwork.MintegralParams params) {
        this.request = (VideoAd) request;
        handler = new MTGRewardVideoHandler(activity, params.unitId);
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
        RewardedVideoController.getController().onLoaded(request, this);
    }

    @Override
    public void onVideoLoadFail(String error) {
        request.setError(this, error);
        RewardedVideoController.getController().loadNoFill(request, this);
    }

    @Override
    public void onAdShow() {
        RewardedVideoController.getController().show(request, this);
    }

    @Override
    public void onVideoComplete() {
        RewardedVideoController.getController().finish(request, this);
    }

    @Override
    public void onVideoAdClicked() {
        RewardedVideoController.getController().click(request, this);
    }

    @Override
    public void onAdClose() {
        RewardedVideoController.getController().onClose(request, this);
    }
}
