package com.appodeal.ads.h;

import android.app.Activity;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.networks.AppLovinNetwork;
import com.appodeal.ads.networks.ChartboostCallbacks;
import com.chartboost.sdk.Chartboost;

/**
 * A rewarded video through the Chartboost SDK, at the location the ad unit's zone names; the
 * SDK's events reach the rewarded callbacks through ChartboostCallbacks.
 */
public class ChartboostAdapter extends VideoAdData<AppLovinNetwork, AppLovinNetwork.AppLovinParams> {
    private String location;

    public ChartboostAdapter(AppLovinNetwork network) {
        super(network);
    }

    /**
     * Chartboost takes one delegate; it is set before caching so the cache result reaches this
     * ad's callbacks.
     */
    @Override
    protected void load(Activity activity, AdObject2 request, AppLovinNetwork.AppLovinParams params) {
        location = params.zoneId;
        Chartboost.setDelegate(ChartboostCallbacks.getInstance().setRewardedCallbacks((VideoAd) request, this));
        Chartboost.cacheRewardedVideo(location);
    }

    @Override
    public void show(Activity activity, VideoAd ad) {
        // The shared callbacks now point at the shown ad, so the show's events report against it;
        // the location comes from load.
        ChartboostCallbacks.getInstance().setRewardedCallbacks(ad, this);
        Chartboost.showRewardedVideo(location);
    }
}
