/*
 * Loads a Yandex rewarded ad for the block id and the ad request held in the params, with this
 * object as its event listener, and reports every event to RewardedVideoController's callbacks.
 * load builds a new RewardedAd each time and show calls the latest one, so show needs an earlier
 * load.
 */
package com.appodeal.ads.h;

import android.app.Activity;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.RewardedVideoController;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.networks.YandexNetwork;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

/**
 * A Yandex rewarded ad of the ad unit's block, loaded with the targeted request.
 */
public class YandexRewardedAdapter extends VideoAdData<YandexNetwork, YandexNetwork.YandexRequestParams> implements RewardedAdEventListener {
    /**
     * The ad object that events are reported against; load sets it and show replaces it with the
     * ad being shown.
     */
    private VideoAd request;
    /**
     * Built anew on each load; show uses whichever instance was loaded last.
     */
    private RewardedAd rewardedAd;

    public YandexRewardedAdapter(YandexNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, YandexNetwork.YandexRequestParams params) {
        this.request = (VideoAd) request;
        rewardedAd = new RewardedAd(activity);
        rewardedAd.setBlockId(params.blockId);
        // The listener is set before loadAd so that the load result reaches onAdLoaded or
        // onAdFailedToLoad.
        rewardedAd.setRewardedAdEventListener(this);
        rewardedAd.loadAd(params.adRequest);
    }

    @Override
    public void show(Activity activity, VideoAd ad) {
        request = ad;
        rewardedAd.show();
    }

    @Override
    public void onAdLoaded() {
        RewardedVideoController.getController().onLoaded(request, this);
    }

    @Override
    public void onAdFailedToLoad(String error) {
        // The failure text is stored on the request before the no-fill is reported.
        request.setError(this, error);
        RewardedVideoController.getController().loadNoFill(request, this);
    }

    @Override
    public void onAdShown() {
        RewardedVideoController.getController().show(request, this);
    }

    @Override
    public void onRewarded() {
        // Earning the reward is reported as a finished ad.
        RewardedVideoController.getController().finish(request, this);
    }

    @Override
    public void onLeftApplication() {
        // Leaving the application is the only event reported as a click.
        RewardedVideoController.getController().click(request, this);
    }

    @Override
    public void onAdDismissed() {
        RewardedVideoController.getController().onClose(request, this);
    }
}
