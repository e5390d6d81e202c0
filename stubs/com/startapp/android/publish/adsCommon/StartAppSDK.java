// Stand-in for the StartApp SDK: keeps the ids, preferences and consent it is given; no network traffic.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class StartAppSDK {

    private static String appId;
    private static String devId;
    private static SDKAdPreferences preferences;
    private static final Map<String, Boolean> consents = new HashMap<>();

    public static void init(Activity activity, String devId, String appId, SDKAdPreferences preferences,
                            boolean returnAds) {
        init(activity, appId, preferences, returnAds);
        StartAppSDK.devId = devId;
    }

    public static void init(Activity activity, String appId, SDKAdPreferences preferences, boolean returnAds) {
        // returnAds is ignored here; the real SDK turns return ads on with it.
        StartAppSDK.appId = appId;
        StartAppSDK.devId = null;
        StartAppSDK.preferences = preferences;
    }

    public static void setUserConsent(Context context, String type, long timestamp, boolean consent) {
        consents.put(type, consent);
    }

    /** The consent last given for the type, or null. */
    public static Boolean getUserConsent(String type) {
        return consents.get(type);
    }

    public static String getAppId() {
        return appId;
    }

    public static SDKAdPreferences getPreferences() {
        return preferences;
    }
}
