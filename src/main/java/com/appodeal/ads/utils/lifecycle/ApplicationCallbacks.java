/*
 * Combines the activity lifecycle and component callbacks into one interface whose methods all
 * have empty defaults. One object can then be registered for both kinds of callback and override
 * only the events it needs.
 */
package com.appodeal.ads.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The activity and component callbacks the SDK registers on the application, each doing nothing
 * where the listener doesn't override it.
 */
public interface ApplicationCallbacks extends Application.ActivityLifecycleCallbacks, ComponentCallbacks {

    @Override
    default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    default void onActivityStarted(Activity activity) {
    }

    @Override
    default void onActivityResumed(Activity activity) {
    }

    @Override
    default void onActivityPaused(Activity activity) {
    }

    @Override
    default void onActivityStopped(Activity activity) {
    }

    @Override
    default void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    default void onActivityDestroyed(Activity activity) {
    }

    /**
     * This method and onLowMemory come from ComponentCallbacks; the ones above come from
     * Application.ActivityLifecycleCallbacks.
     */
    @Override
    default void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    default void onLowMemory() {
    }
}
