/*
 * Keeps one process-wide table of counters keyed by ad type, network name and event; track
 * increments the matching counter under the instance lock.
 */
package com.appodeal.ads.utils;

import android.support.annotation.Nullable;

import com.appodeal.ads.AdObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the mediation events of each ad type and network.
 */
public class EventsTracker {
    private static final EventsTracker instance = new EventsTracker();

    public enum EventType {
        InternalError,
        FailedToLoad,
        Expired,
        Finish,
        Impression,
        Click
    }

    private final Map<String, Integer> counts = new HashMap<>();

    public static EventsTracker get() {
        return instance;
    }

    public synchronized void track(int adType, @Nullable AdObject adObject, EventType eventType) {
        // For example, ad type 3, network "admob" and Click give "3/admob/Click"; a null ad object
        // gives "3//Click".
        String key = adType + "/" + (adObject != null ? adObject.getNetworkName() : "") + "/" + eventType;
        Integer count = counts.get(key);
        // The first event for a key stores 1.
        counts.put(key, count == null ? 1 : count + 1);
    }
}
