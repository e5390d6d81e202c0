package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.placements.AdAsset;

/**
 * The interstitial video's load and show tasks.
 */
final class VideoTasks {

    /**
     * Loads for the last placement; a load the app asked for without auto cache starts anew.
     */
    static final class CacheTask {
        private final Context context;

        CacheTask(Context context) {
            this.context = context;
        }

        /**
         * Loads for the manager's last placement; the load counts as asked for by the app only
         * while auto cache is off.
         */
        void execute() {
            AdController manager = AdShowManager.getVideoManager();
            // The third argument is true and the fifth false, the reverse of
            // RewardedVideoTasks.LoadTask.
            AdShowManager.requestAd(context, manager.getLastPlacement(), true, !manager.isAutoCacheEnabled(), false);
        }
    }

    static final class ShowTask {
        private final Activity activity;
        private AdAsset asset;

        ShowTask(Activity activity) {
            this.activity = activity;
        }

        /**
         * Sets the asset handed to AdShowManager.showAd; without this call it stays null.
         */
        ShowTask setPlacement(AdAsset asset) {
            this.asset = asset;
            return this;
        }

        boolean execute() {
            return AdShowManager.showAd(activity, asset, "show");
        }
    }
}
