package com.appodeal.ads.utils;

import com.appodeal.ads.AppodealUtils;

/**
 * Logs each fullscreen show attempt with the network about to show.
 */
public class ShowTracker {

    public static void onShow(int adType, String network) {
        // Written at the debug level.
        Log.log(AppodealUtils.getAdTypeName(adType), "Show", network);
    }
}
