package com.appodeal.ads.rewarded_video;

import com.appodeal.ads.AdCallbackHandler;
import com.appodeal.ads.RewardedVideoController;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.networks.StartAppNetwork;
import com.appodeal.ads.video.StartAppVideoAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.VideoListener;
import com.startapp.android.publish.common.model.AdPreferences;

/**
 * A StartApp rewarded video, its preferences carrying the price floor and the user's targeting;
 * finished once the video completes. Loaded and shown as the video ad is, in the rewarded mode,
 * reporting to rewarded video's callbacks.
 */
public class StartAppRewardedVideoAd extends StartAppVideoAd implements VideoListener {

    public StartAppRewardedVideoAd(StartAppNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(StartAppAd startAppAd, AdPreferences preferences) {
        // Set before loading so that the video's completion reaches onVideoCompleted.
        startAppAd.setVideoListener(this);
        // Loads in the rewarded mode. This object is also the listener for the load result.
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, preferences, this);
    }

    @Override
    public void onVideoCompleted() {
        // Reports the reward for the request stored last, through rewarded video's callbacks.
        getCallbacks().finish(request, this);
    }

    @Override
    protected AdCallbackHandler<VideoAdData, VideoAd, Object> getCallbacks() {
        return RewardedVideoController.getController();
    }
}
