package com.appodeal.ads.networks;

import com.appodeal.ads.AdShowManager;
import com.appodeal.ads.FailReason;
import com.appodeal.ads.InterstitialAd;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.RewardedVideoController;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.VideoAdData;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

/**
 * One delegate serves all Chartboost ad types. Each SDK event goes to the callback and adapter
 * pair last registered for that type, so a new registration replaces the previous one.
 */
public class ChartboostCallbacks extends ChartboostDelegate {

    private InterstitialAd interstitialCallback;
    private InterstitialAdData interstitialAdapter;

    private VideoAd videoCallback;
    private VideoAdData videoAdapter;

    private VideoAd rewardedCallback;
    private VideoAdData rewardedAdapter;


    private static ChartboostCallbacks instance;

    /**
     * Created on the first call; later calls return the same delegate.
     */
    public static ChartboostCallbacks getInstance() {
        if (instance == null) {
            instance = new ChartboostCallbacks();
        }
        return instance;
    }

    /**
     * Each setter overwrites the earlier pair and returns this for chaining. Only one
     * interstitial, one video and one rewarded request can be tracked at a time.
     */
    public ChartboostCallbacks setInterstitialCallbacks(InterstitialAd callback, InterstitialAdData adapter) {
        this.interstitialCallback = callback;
        this.interstitialAdapter = adapter;
        return this;
    }

    public ChartboostCallbacks setRewardedCallbacks(VideoAd callback, VideoAdData adapter) {
        this.rewardedCallback = callback;
        this.rewardedAdapter = adapter;
        return this;
    }
    public ChartboostCallbacks setVideoCallbacks(VideoAd callback, VideoAdData adapter) {
        this.videoCallback = callback;
        this.videoAdapter = adapter;
        return this;
    }

    // the "Video" location carries video ads, every other location interstitials
    @Override
    public void didCacheInterstitial(String location) {
        // A cache event with no ad available at the location is reported as Canceled, not as a
        // load.
        if (Chartboost.hasInterstitial(location)) {
            if (!"Video".equals(location)) {
                InterstitialManager.getCallbacks().onLoaded(interstitialCallback, interstitialAdapter);
            }
            else {
                AdShowManager.getCallbacks().onLoaded(videoCallback, videoAdapter);
            }
        } else {
            if (!"Video".equals(location)) {
                InterstitialManager.getCallbacks().onFailure(interstitialCallback, interstitialAdapter, FailReason.Canceled);
            }
            else {
                AdShowManager.getCallbacks().onFailure(videoCallback, videoAdapter, FailReason.Canceled);
            }
        }
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        if (!"Video".equals(location)) {
            // A null error skips the per-callback report, but the manager is still told the load
            // failed.
            if (error != null) {
                interstitialCallback.setError(interstitialAdapter, error.toString());
            }
            InterstitialManager.getCallbacks().loadNoFill(interstitialCallback, interstitialAdapter);
        }
        else {
            if (error != null) {
                videoCallback.setError(videoAdapter, error.toString());
            }
            AdShowManager.getCallbacks().loadNoFill(videoCallback, videoAdapter);
        }
    }

    @Override
    public void didDisplayInterstitial(String location) {
        if (!"Video".equals(location)) {
            InterstitialManager.getCallbacks().show(interstitialCallback, interstitialAdapter);
        }
        else {
            AdShowManager.getCallbacks().show(videoCallback, videoAdapter);
        }
    }

    @Override
    public void didClickInterstitial(String location) {
        if (!"Video".equals(location)) {
            InterstitialManager.getCallbacks().click(interstitialCallback, interstitialAdapter);
        }
        else {
            AdShowManager.getCallbacks().click(videoCallback, videoAdapter);
        }
    }

    @Override
    public void didDismissInterstitial(String location) {
        if (!"Video".equals(location)) {
            // Dismiss is forwarded only while an adapter is registered for this type.
            if (interstitialAdapter != null) {
                InterstitialManager.getCallbacks().onClose(interstitialCallback, interstitialAdapter);
            }
        }
        else {
            if (videoAdapter != null) {
                AdShowManager.getCallbacks().onClose(videoCallback, videoAdapter);
            }
        }
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        // Rewarded events ignore the location; every location maps to the single rewarded pair.
        if (Chartboost.hasRewardedVideo(location)) {
            RewardedVideoController.getController().onLoaded(rewardedCallback, rewardedAdapter);
        } else {
            RewardedVideoController.getController().onFailure(rewardedCallback, rewardedAdapter, FailReason.Canceled);
        }
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        if (error != null) {
            rewardedCallback.setError(rewardedAdapter, error.toString());
        }
        RewardedVideoController.getController().loadNoFill(rewardedCallback, rewardedAdapter);
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        RewardedVideoController.getController().show(rewardedCallback, rewardedAdapter);
    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        // The reward amount is not forwarded; only completion is reported.
        RewardedVideoController.getController().finish(rewardedCallback, rewardedAdapter);
    }

    @Override
    public void didClickRewardedVideo(String location) {
        RewardedVideoController.getController().click(rewardedCallback, rewardedAdapter);
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        // Forwarded only while a rewarded adapter is registered.
        if (rewardedAdapter != null) {
            RewardedVideoController.getController().onClose(rewardedCallback, rewardedAdapter);
        }
    }
}
