package com.appodeal.ads;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Follows the app's activities: the resumed one becomes Appodeal.activity, and each ad type's
 * manager gets the chance to load again.
 */
class ActivityCallbackWatcher implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {

    static AdController[] getManagers() {
        return new AdController[]{InterstitialManager.getController(), AdShowManager.getVideoManager(),
                RewardedVideoController.getManager(), BannerController.getManager(), MrecController.getManager(),
                Native.getManager()};
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Appodeal.activity = activity;
        for (AdController manager : getManagers()) {
            manager.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
