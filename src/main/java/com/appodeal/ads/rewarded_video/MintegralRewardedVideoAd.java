/*
 * Loads and shows a Mintegral rewarded video. load creates a handler for the unit id in params,
 * registers this object (the inherited video listener) on it, and starts loading. show plays what
 * that handler loaded. getCallbacks routes the listener's events to the rewarded video controller.
 */
package com.appodeal.ads.rewarded_video;

import android.app.Activity;

import com.appodeal.ads.AdCallbackHandler;
import com.appodeal.ads.AdObject2;
import com.appodeal.ads.RewardedVideoController;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.networks.MintegralNetwork;
import com.appodeal.ads.video.MintegralVideoAd;
import com.mintegral.msdk.out.MTGRewardVideoHandler;

/**
 * A Mintegral rewarded video of the ad unit's unit id: the interstitial video's listener, with the
 * rewarded video handler, reporting to rewarded video's callbacks.
 */
public class MintegralRewardedVideoAd extends MintegralVideoAd {
    private MTGRewardVideoHandler handler;

    public MintegralRewardedVideoAd(MintegralNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, MintegralNetwork.MintegralParams params) {
        this.request = (VideoAd) request;
        // The handler exists only after load, so show needs load to have run first.
        handler = new MTGRewardVideoHandler(activity, params.unitId);
        handler.setVideoListener(this);
        handler.load();
    }

    @Override
    public void show(Activity activity, VideoAd ad) {
        // The ad passed to show becomes the request that later events refer to.
        request = ad;
        handler.show();
    }

    @Override
    protected AdCallbackHandler<VideoAdData, VideoAd, Object> getCallbacks() {
        return RewardedVideoController.getController();
    }
}
