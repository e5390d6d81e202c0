package com.appodeal.ads.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.utils.CacheUtils;

/**
 * The SDK's application-wide callbacks: MEMORY empties the file cache when the system runs low on
 * memory.
 */
public enum LifecycleCallbacks implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {
    MEMORY {
        @Override
        public void onLowMemory() {
            if (Appodeal.context != null) CacheUtils.cleanCache(Appodeal.context);
        }
    };

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
