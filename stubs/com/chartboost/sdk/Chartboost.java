// Stand-in for the Chartboost SDK: caches and shows ads per location on the main looper; no network traffic.
package com.chartboost.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static ChartboostDelegate delegate = new ChartboostDelegate();

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    /** Caches a rewarded video at any non-empty location; an empty one fails. */
    public static void cacheRewardedVideo(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(location)) {
                    delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.EMPTY_LOCATION);
                } else {
                    rewardedVideos.add(location);
                    delegate.didCacheRewardedVideo(location);
                }
            }
        });
    }

    /** Shows the rewarded video cached at the location: displayed, completed with a reward of 1, dismissed. */
    public static void showRewardedVideo(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!rewardedVideos.remove(location)) {
                    delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_CACHED);
                    return;
                }
                // The whole impression runs at once here; in the SDK, dismissal waits for the
                // user.
                delegate.didDisplayRewardedVideo(location);
                delegate.didCompleteRewardedVideo(location, 1);
                delegate.didDismissRewardedVideo(location);
            }
        });
    }
}
