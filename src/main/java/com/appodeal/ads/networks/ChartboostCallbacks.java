package com.appodeal.ads.networks;

import com.appodeal.ads.AdShowManager;
import com.appodeal.ads.FailReason;
import com.appodeal.ads.InterstitialAd2;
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

    private InterstitialAd2 interstitialCallback;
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
    public ChartboostCallbacks setInterstitialCallbacks(InterstitialAd2 callback, InterstitialAdData adapter) {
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
                InterstitialManager.b().b(interstitialCallback, interstitialAdapter);
            }
            else {
                AdShowManager.b().b(videoCallback, videoAdapter);
            }
        } else {
            if (!"Video".equals(location)) {
                InterstitialManager.b().a(interstitialCallback, interstitialAdapter, FailReason.Canceled);
            }
            else {
                AdShowManager.b().a(videoCallback, videoAdapter, FailReason.Canceled);
            }
        }
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        if (!"Video".equals(location)) {
            // A null error skips the per-callback report, but the manager is still told the load
            // failed.
            if (error != null) {
                interstitialCallback.a(interstitialAdapter, error);
            }
            InterstitialManager.b().g(interstitialCallback, interstitialAdapter);
        }
        else {
            if (error != null) {
                videoCallback.a(videoAdapter, error);
            }
            AdShowManager.b().g(videoCallback, videoAdapter);
        }
    }

    @Override
    public void didDisplayInterstitial(String location) {
        if (!"Video".equals(location)) {
            InterstitialManager.b().s(interstitialCallback, interstitialAdapter);
        }
        else {
            AdShowManager.b().s(videoCallback, videoAdapter);
        }
    }

    @Override
    public void didClickInterstitial(String location) {
        if (!"Video".equals(location)) {
            InterstitialManager.b().t(interstitialCallback, interstitialAdapter);
        }
        else {
            AdShowManager.b().t(videoCallback, videoAdapter);
        }
    }

    @Override
    public void didDismissInterstitial(String location) {
        if (!"Video".equals(location)) {
            // Dismiss is forwarded only while an adapter is registered for this type.
            if (interstitialAdapter != null) {
                InterstitialManager.b().o(interstitialCallback, interstitialAdapter);
            }
        }
        else {
            if (videoAdapter != null) {
                AdShowManager.b().o(videoCallback, videoAdapter);
            }
        }
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        // Rewarded events ignore the location; every location maps to the single rewarded pair.
        if (Chartboost.hasRewardedVideo(location)) {
            RewardedVideoController.b().b(rewardedCallback, rewardedAdapter);
        } else {
            RewardedVideoController.b().a(rewardedCallback, rewardedAdapter, FailReason.Canceled);
        }
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        if (error != null) {
            rewardedCallback.a(rewardedAdapter, error);
        }
        RewardedVideoController.b().g(rewardedCallback, rewardedAdapter);
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        RewardedVideoController.b().s(rewardedCallback, rewardedAdapter);
    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        // The reward amount is not forwarded; only completion is reported.
        RewardedVideoController.b().r(rewardedCallback, rewardedAdapter);
    }

    @Override
    public void didClickRewardedVideo(String location) {
        RewardedVideoController.b().t(rewardedCallback, rewardedAdapter);
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        // Forwarded only while a rewarded adapter is registered.
        if (rewardedAdapter != null) {
            RewardedVideoController.b().o(rewardedCallback, rewardedAdapter);
        }
    }
}
