package com.appodeal.ads;

import android.app.Activity;

import com.appodeal.ads.utils.lifecycle.ApplicationCallbacks;

/**
 * Follows the app's activities: the resumed one becomes Appodeal.activity, and each ad type's
 * manager gets the chance to load again.
 */
class ActivityCallbackWatcher implements ApplicationCallbacks {

    /**
     * Builds a new array on each call, with the ad types in a fixed order.
     */
    static AdController[] getManagers() {
        return new AdController[]{InterstitialManager.getController(), AdShowManager.getVideoManager(),
                RewardedVideoController.getManager(), BannerController.getManager(), MrecController.getManager(),
                Native.getManager()};
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set before the managers are told, so they already see the resumed activity as current.
        Appodeal.activity = activity;
        for (AdController manager : getManagers()) {
            manager.onActivityResumed(activity);
        }
    }
}
