package com.appodeal.ads.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the impressions of each ad type in this session; the show requests carry the count.
 */
public class ImpressionTracker {
    private static final Map<String, Integer> counts = new HashMap<>();

    /**
     * The first track gives 1. A key never tracked counts 0. Counts are kept in memory only.
     */
    public static synchronized void track(String key) {
        counts.put(key, getCount(key) + 1);
    }

    public static synchronized int getCount(String key) {
        Integer count = counts.get(key);
        return count == null ? 0 : count;
    }
}
