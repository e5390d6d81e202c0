/*
 * Forwards Chartboost SDK events to Appodeal's managers. For interstitial-style events, the
 * "Video" location goes to AdShowManager and every other location goes to InterstitialManager;
 * rewarded events go to RewardedVideoController. A singleton created on first use holds one
 * request and adapter pair per ad type, set through the chainable set methods. A pair must be
 * registered before the SDK reports for its type, because most handlers pass the stored fields on
 * as they are. A load ends in one of three reports: loaded, failure with FailReason.Canceled, or
 * no-fill with optional error text.
 */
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
 * One delegate serves all Chartboost ad types. Each SDK event goes to the request and adapter
 * pair last registered for that type, so a new registration replaces the previous one.
 */
public class ChartboostCallbacks extends ChartboostDelegate {

    private InterstitialAd interstitialRequest;
    private InterstitialAdData interstitialAdapter;

    private VideoAd videoRequest;
    private VideoAdData videoAdapter;

    private VideoAd rewardedRequest;
    private VideoAdData rewardedAdapter;


    /**
     * Created on the first getInstance call and reused for every later one.
     */
    private static ChartboostCallbacks instance;

    public static ChartboostCallbacks getInstance() {
        if (instance == null) {
            instance = new ChartboostCallbacks();
        }
        return instance;
    }

    /**
     * Each setter returns this so the calls can be chained, for example
     * getInstance().setInterstitialCallbacks(request, adapter).
     */
    public ChartboostCallbacks setInterstitialCallbacks(InterstitialAd request, InterstitialAdData adapter) {
        this.interstitialRequest = request;
        this.interstitialAdapter = adapter;
        return this;
    }

    public ChartboostCallbacks setRewardedCallbacks(VideoAd request, VideoAdData adapter) {
        this.rewardedRequest = request;
        this.rewardedAdapter = adapter;
        return this;
    }
    public ChartboostCallbacks setVideoCallbacks(VideoAd request, VideoAdData adapter) {
        this.videoRequest = request;
        this.videoAdapter = adapter;
        return this;
    }

    // the "Video" location carries video ads, every other location interstitials
    @Override
    public void didCacheInterstitial(String location) {
        // The cache event alone is not taken as a load: hasInterstitial is checked, and a cache
        // event with nothing available is reported as a failure with FailReason.Canceled.
        if (Chartboost.hasInterstitial(location)) {
            if (!"Video".equals(location)) {
                InterstitialManager.getCallbacks().onLoaded(interstitialRequest, interstitialAdapter);
            }
            else {
                AdShowManager.getCallbacks().onLoaded(videoRequest, videoAdapter);
            }
        } else {
            if (!"Video".equals(location)) {
                InterstitialManager.getCallbacks().onFailure(interstitialRequest, interstitialAdapter, FailReason.Canceled);
            }
            else {
                AdShowManager.getCallbacks().onFailure(videoRequest, videoAdapter, FailReason.Canceled);
            }
        }
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        if (!"Video".equals(location)) {
            // A null error skips the per-request report, but the manager is still told the load
            // failed.
            if (error != null) {
                interstitialRequest.setError(interstitialAdapter, error.toString());
            }
            // loadNoFill runs whether or not an error was attached.
            InterstitialManager.getCallbacks().loadNoFill(interstitialRequest, interstitialAdapter);
        }
        else {
            if (error != null) {
                videoRequest.setError(videoAdapter, error.toString());
            }
            AdShowManager.getCallbacks().loadNoFill(videoRequest, videoAdapter);
        }
    }

    @Override
    public void didDisplayInterstitial(String location) {
        if (!"Video".equals(location)) {
            InterstitialManager.getCallbacks().show(interstitialRequest, interstitialAdapter);
        }
        else {
            AdShowManager.getCallbacks().show(videoRequest, videoAdapter);
        }
    }

    @Override
    public void didClickInterstitial(String location) {
        if (!"Video".equals(location)) {
            InterstitialManager.getCallbacks().click(interstitialRequest, interstitialAdapter);
        }
        else {
            AdShowManager.getCallbacks().click(videoRequest, videoAdapter);
        }
    }

    @Override
    public void didDismissInterstitial(String location) {
        if (!"Video".equals(location)) {
            // Close is forwarded only when an adapter is registered, so a dismiss that arrives
            // with none set is dropped; the other handlers forward even null fields.
            if (interstitialAdapter != null) {
                InterstitialManager.getCallbacks().onClose(interstitialRequest, interstitialAdapter);
            }
        }
        else {
            if (videoAdapter != null) {
                AdShowManager.getCallbacks().onClose(videoRequest, videoAdapter);
            }
        }
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        // Same check as for interstitials: a cache event without an available rewarded video
        // becomes a failure with FailReason.Canceled.
        if (Chartboost.hasRewardedVideo(location)) {
            RewardedVideoController.getController().onLoaded(rewardedRequest, rewardedAdapter);
        } else {
            RewardedVideoController.getController().onFailure(rewardedRequest, rewardedAdapter, FailReason.Canceled);
        }
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        // The location is not read here; every rewarded event goes to the single rewarded pair. A
        // null error skips setError, but loadNoFill still fires.
        if (error != null) {
            rewardedRequest.setError(rewardedAdapter, error.toString());
        }
        RewardedVideoController.getController().loadNoFill(rewardedRequest, rewardedAdapter);
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        RewardedVideoController.getController().show(rewardedRequest, rewardedAdapter);
    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        // The reward amount is not forwarded; finish receives only the stored pair.
        RewardedVideoController.getController().finish(rewardedRequest, rewardedAdapter);
    }

    @Override
    public void didClickRewardedVideo(String location) {
        RewardedVideoController.getController().click(rewardedRequest, rewardedAdapter);
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        // As with interstitial dismissals, nothing is reported when no rewarded adapter has been
        // registered.
        if (rewardedAdapter != null) {
            RewardedVideoController.getController().onClose(rewardedRequest, rewardedAdapter);
        }
    }
}
