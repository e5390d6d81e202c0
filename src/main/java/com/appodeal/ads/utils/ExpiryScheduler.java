/*
 * Keeps one pending expiry runnable per ad object in a static map and posts it on a main-looper
 * handler after the object's expiry time. Scheduling the same object again replaces its earlier
 * runnable. cancel removes the runnable from both the map and the handler queue. Every map change
 * runs under the class lock.
 */
package com.appodeal.ads.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Expires each loaded ad object after its expiry time, on the main thread, unless cancelled first.
 */
public class ExpiryScheduler {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<AdObject, Runnable> scheduled = new HashMap<>();

    public interface Listener<T> {
        void onExpired(T adObject);
    }

    public static synchronized <T extends AdObject> void schedule(final T adObject, final Listener<T> listener) {
        // Drops any pending expiry for this object, so only the latest delay counts.
        cancel(adObject);
        Runnable expiry = new Runnable() {
            @Override
            public void run() {
                synchronized (ExpiryScheduler.class) {
                    // The entry is removed before the listener runs, so a schedule made inside
                    // onExpired is not wiped out.
                    scheduled.remove(adObject);
                }
                listener.onExpired(adObject);
            }
        };
        scheduled.put(adObject, expiry);
        // The expiry time is used as a delay in milliseconds.
        handler.postDelayed(expiry, adObject.getExpiryTime());
    }

    public static synchronized void cancel(@Nullable AdObject adObject) {
        // Null or unknown objects find nothing and do nothing.
        Runnable expiry = scheduled.remove(adObject);
        if (expiry != null) {
            handler.removeCallbacks(expiry);
        }
    }

    public static synchronized void cancel(Collection<? extends AdObject> adObjects) {
        for (AdObject adObject : adObjects) {
            cancel(adObject);
        }
    }
}
