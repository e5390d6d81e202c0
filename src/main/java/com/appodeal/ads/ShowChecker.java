package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.placements.AdAsset;

/**
 * The rewarded video's load and show tasks.
 */
final class ShowChecker {

    /**
     * Loads for the last placement; a load the app asked for without auto cache starts anew.
     */
    static final class Initializer {
        private final Context context;

        Initializer(Context context) {
            this.context = context;
        }

        void init() {
            AdController manager = RewardedVideoController.getManager();
            RewardedVideoController.showVideo(context, manager.getLastPlacement(), false, !manager.isAutoCacheEnabled(), true);
        }
    }

    static final class Builder {
        private final Activity activity;
        private AdAsset asset;

        Builder(Activity activity) {
            this.activity = activity;
        }

        Builder setAsset(AdAsset asset) {
            this.asset = asset;
            return this;
        }

        boolean build() {
            return RewardedVideoController.showRewarded(activity, asset, "show");
        }
    }
}
