package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.placements.AdAsset;

/**
 * The static interstitial's load and show tasks.
 */
final class InterstitialTasks {

    /**
     * Loads for the last placement; a load the app asked for without auto cache starts anew.
     */
    static final class LoadTask {
        private final Context context;

        LoadTask(Context context) {
            this.context = context;
        }

        void start() {
            AdController manager = InterstitialManager.getController();
            // The last flag is true only when auto cache is off, so only a load the app itself
            // asks for starts anew.
            InterstitialManager.requestAd(context, manager.getLastPlacement(), true, false, !manager.isAutoCacheEnabled());
        }
    }

    static final class ShowTask {
        private final Activity activity;
        private AdAsset placement;

        ShowTask(Activity activity) {
            this.activity = activity;
        }

        /**
         * Optional and chainable; without it, execute passes a null placement.
         */
        ShowTask withPlacement(AdAsset placement) {
            this.placement = placement;
            return this;
        }

        boolean execute() {
            return InterstitialManager.showInterstitial(activity, placement, "show");
        }
    }
}
