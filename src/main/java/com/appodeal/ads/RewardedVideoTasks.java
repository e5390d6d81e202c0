package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.placements.AdAsset;

/**
 * The rewarded video's load and show tasks.
 */
final class RewardedVideoTasks {

    /**
     * Loads for the last placement; a load the app asked for without auto cache starts anew.
     */
    static final class LoadTask {
        private final Context context;

        LoadTask(Context context) {
            this.context = context;
        }

        /**
         * Loads for the manager's last placement; the load counts as asked for by the app only
         * while auto cache is off.
         */
        void start() {
            AdController manager = RewardedVideoController.getManager();
            // The third argument is false and the fifth true here; VideoTasks.CacheTask passes
            // them the other way round.
            RewardedVideoController.requestAd(context, manager.getLastPlacement(), false, !manager.isAutoCacheEnabled(), true);
        }
    }

    static final class ShowTask {
        private final Activity activity;
        private AdAsset asset;

        ShowTask(Activity activity) {
            this.activity = activity;
        }

        ShowTask setAsset(AdAsset asset) {
            this.asset = asset;
            return this;
        }

        /**
         * The asset is null unless setAsset ran before this call.
         */
        boolean execute() {
            return RewardedVideoController.showRewarded(activity, asset, "show");
        }
    }
}
