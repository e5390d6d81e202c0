package com.appodeal.ads.rewarded_video;

import com.appodeal.ads.AdCallbackHandler;
import com.appodeal.ads.RewardedVideoController;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.networks.MyTargetNetwork;
import com.appodeal.ads.video.MyTargetVideoAd;

/**
 * A myTarget rewarded video: the slot's full-screen ad, its request carrying the user params;
 * finished once its video completes. Loaded and shown as the video is, reporting to rewarded
 * video's callbacks.
 */
public class MyTargetRewardedVideoAd extends MyTargetVideoAd {

    public MyTargetRewardedVideoAd(MyTargetNetwork network) {
        super(network);
    }

    /**
     * Only the callback target differs from the myTarget video ad. Events go to
     * RewardedVideoController.
     */
    @Override
    protected AdCallbackHandler<VideoAdData, VideoAd, Object> getCallbacks() {
        return RewardedVideoController.getController();
    }
}
