/*
 * Static helpers used across the SDK. They keep install and app key flags in SdkConfig's
 * preferences, apply the config's GDPR scope and segments, name ad type masks, and check
 * connectivity before a show. They also run work on the main thread through one shared Handler,
 * and open URLs, read fields and probe classes, turning failures into logs or false instead of
 * throwing.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.SdkConfig;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the SDK: stored app state, ad type names, threads, and the device checks before a
 * show.
 */
public class AppodealUtils {
    /**
     * Bound to the main looper, so both runDelayed and posted runOnMainThread work run on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static boolean isInstallTracked(Context context) {
        return SdkConfig.getPreferences(context).getBoolean("install_tracked", false);
    }

    static void setInstallTracked(Context context) {
        // apply() writes the preference asynchronously. A later read through the same preferences
        // already sees the new value.
        SdkConfig.getPreferences(context).edit().putBoolean("install_tracked", true).apply();
    }

    static void storeAppKey(Context context, String appKey) {
        SdkConfig.getPreferences(context).edit().putString("app_key", appKey).apply();
    }

    static String getAppKey(Context context) {
        // Null until storeAppKey has run on this device.
        return SdkConfig.getPreferences(context).getString("app_key", null);
    }

    /**
     * Applies the settings of the config that SdkConfig holds: GDPR scope and segments.
     */
    static void loadSettings(Context context) {
        // A config without "gdpr" counts as not subject to GDPR.
        ConsentManager.setSubjectToGdpr(SdkConfig.getConfig().optBoolean("gdpr", false));
        com.appodeal.ads.placements.SegmentFilterManager.getInstance().update();
    }

    static String getGooglePlayServicesVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
        } catch (Exception e) {
            // Any lookup failure, such as the package being absent, gives this text instead of a
            // version.
            return "not available";
        }
    }

    static boolean isFullscreenAdType(int adTypes) {
        // True when the mask has any interstitial or rewarded video bit.
        return (adTypes & (Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO)) > 0;
    }

    /**
     * The name of an ad type, as the server's config and the logs use it; a mask gives its names
     * joined with ", ".
     */
    public static String getAdTypeName(int adTypes) {
        List<String> names = new ArrayList<>();
        // Bits 1 and 2 are tested by value. Example: a mask of 1 with the NATIVE bit gives
        // "interstitial, native", and 0 gives "none".
        if ((adTypes & 1) > 0) names.add("interstitial");
        if ((adTypes & 2) > 0) names.add("video");
        if ((adTypes & Appodeal.REWARDED_VIDEO) > 0) names.add("rewarded_video");
        // Any of the four banner flags adds a single "banner" name.
        if ((adTypes & (Appodeal.BANNER | Appodeal.BANNER_BOTTOM | Appodeal.BANNER_TOP | Appodeal.BANNER_VIEW)) > 0) names.add("banner");
        if ((adTypes & Appodeal.MREC) > 0) names.add("mrec");
        if ((adTypes & Appodeal.NATIVE) > 0) names.add("native");
        return names.isEmpty() ? "none" : android.text.TextUtils.join(", ", names);
    }

    /**
     * Ads can be shown with a context and a connected network.
     */
    static boolean canShowAds(Context context) {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns. Elsewhere it
        // is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    static void launchTestActivity(Activity activity) {
        activity.startActivity(new Intent(activity, TestActivity.class));
    }

    /**
     * The string at the key, or null when the key is missing or null.
     */
    public static String getString(JSONObject json, String key) {
        // isNull is true for a missing key and for a JSON null, and optString turns other values
        // into text.
        return json.isNull(key) ? null : json.optString(key);
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static void openUrl(Context context, String url, Runnable afterOpened) {
        try {
            // A failed start, such as no app handling the URL, is only logged, and afterOpened
            // still runs.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Log.log(e);
        }
        if (afterOpened != null) afterOpened.run();
    }

    public static Object getFieldValue(Object object, String fieldName) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = object.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(object);
    }

    public static boolean classesExist(String[] classNames) {
        try {
            for (String className : classNames) {
                // Class.forName also initializes each class. An empty array gives true.
                Class.forName(className);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
