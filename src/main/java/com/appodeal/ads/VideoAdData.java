package com.appodeal.ads;

import android.app.Activity;

/**
 * A network's video (interstitial video or rewarded): it loads, then shows in the activity and
 * reports shown, finished, clicked and closed to its type's callbacks (AdShowManager.getCallbacks()
 * or RewardedVideoController.getController()).
 */
public abstract class VideoAdData<NetworkType extends AdUnitProvider<ParamsType>, ParamsType> extends AdObject<NetworkType, ParamsType> {

    protected VideoAdData(NetworkType network) {
        super(network);
    }

    /**
     * The ad passed in is the request the show's callbacks report on; the adapters store it before
     * showing.
     */
    public abstract void show(Activity activity, VideoAd ad);
}
