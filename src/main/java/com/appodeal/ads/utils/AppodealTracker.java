package com.appodeal.ads.utils;

import com.appodeal.ads.Appodeal;

/**
 * Counts the app's sessions with the SDK: start, at each initialize, counts one more session; the
 * count goes with every server request.
 */
public class AppodealTracker {
    private static final AppodealTracker instance = new AppodealTracker();
    private int sessionCount;

    public static AppodealTracker getInstance() {
        return instance;
    }

    public void start() {
        // The first start gives 1. Until start runs, the count is 0. Appodeal.context must be set
        // before this.
        sessionCount = SdkConfig.getPreferences(Appodeal.context).getInt("sessions", 0) + 1;
        // apply writes in the background, but getSessionCount already returns the new count.
        SdkConfig.getPreferences(Appodeal.context).edit().putInt("sessions", sessionCount).apply();
    }

    public int getSessionCount() {
        return sessionCount;
    }
}
