package com.appodeal.ads.h;

import android.app.Activity;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.RewardedVideoController;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.networks.VungleNetwork;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

/**
 * A Vungle rewarded video: the ad of the ad unit's placement.
 */
public class VungleRewardedAdapter extends VideoAdData<VungleNetwork, VungleNetwork.VunglePlacementParams> implements LoadAdCallback, PlayAdCallback {
    private VideoAd request;
    private String placement;

    public VungleRewardedAdapter(VungleNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, VungleNetwork.VunglePlacementParams params) {
        this.request = (VideoAd) request;
        placement = params.placement;
        Vungle.loadAd(placement, this);
    }

    @Override
    public void show(Activity activity, VideoAd ad) {
        request = ad;
        Vungle.playAd(placement, this);
    }

    @Override
    public void onAdLoad(String placementId) {
        RewardedVideoController.getController().onLoaded(request, this);
    }

    @Override
    public void onError(String placementId, Throwable throwable) {
        request.setError(this, throwable.getMessage());
        RewardedVideoController.getController().loadNoFill(request, this);
    }

    @Override
    public void onAdStart(String placementId) {
        RewardedVideoController.getController().show(request, this);
    }

    @Override
    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
        if (isCTAClicked) {
            RewardedVideoController.getController().click(request, this);
        }
        if (completed) {
            RewardedVideoController.getController().finish(request, this);
        }
        RewardedVideoController.getController().onClose(request, this);
    }
}
