package com.appodeal.ads.h;

import com.appodeal.ads.AdCallbackHandler;
import com.appodeal.ads.RewardedVideoController;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.f.VungleAdapter;
import com.appodeal.ads.networks.VungleNetwork;

/**
 * A Vungle rewarded video: the ad of the ad unit's placement, loaded and shown as the video is,
 * reporting to rewarded video's callbacks.
 */
public class VungleRewardedAdapter extends VungleAdapter {

    public VungleRewardedAdapter(VungleNetwork network) {
        super(network);
    }

    /**
     * Every event handler of VungleAdapter reads this, so loads, shows, clicks and closes all
     * report to rewarded video's controller.
     */
    @Override
    protected AdCallbackHandler<VideoAdData, VideoAd, Object> getCallbacks() {
        return RewardedVideoController.getController();
    }
}
