package com.appodeal.ads;

import android.content.Context;

import com.appodeal.ads.utils.SdkConfig;

/**
 * The child-directed (age-restricted user) flag. It may be set before initialize, with no context:
 * it is then kept in memory, and init does not replace it with the stored value.
 */
public class ChildDirectedTreatment {
    /**
     * Null until set or read from the preferences; isChildDirected treats null as false.
     */
    private static Boolean childDirected;

    public static void init(Context context) {
        // Only fills a flag that is still unset, so a value set before init wins over the stored
        // one.
        if (childDirected == null && SdkConfig.getPreferences(context).contains("coppa")) {
            childDirected = SdkConfig.getPreferences(context).getBoolean("coppa", false);
        }
    }

    public static void set(Context context, boolean value) {
        childDirected = value;
        // With no context the value lives only in memory until set is called again with one.
        if (context != null) {
            SdkConfig.getPreferences(context).edit().putBoolean("coppa", value).apply();
        }
    }

    public static boolean isChildDirected() {
        return childDirected != null && childDirected;
    }
}
