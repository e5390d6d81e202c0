package com.appodeal.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.appodeal.ads.AppodealSettings;

import org.json.JSONObject;

/**
 * The SDK's config: the last "init" answer of the server (kept, so a start without an answer uses
 * it), the server address and the flags the app set.
 */
public class SdkConfig {
    private static JSONObject config = new JSONObject();

    public static void init(Context context) {
        try {
            // With no stored config it starts from "{}". A stored value that can't be parsed is
            // logged, and the previous config is kept.
            config = new JSONObject(getPreferences(context).getString("config", "{}"));
        } catch (Exception e) {
            Log.log(e);
        }
    }

    public static void save(Context context, JSONObject answer) {
        // The config is replaced in memory at once, and apply writes it in the background. The
        // answer must not be null.
        config = answer;
        getPreferences(context).edit().putString("config", answer.toString()).apply();
    }

    /**
     * Returns the held object itself, so changes to it show in every reader.
     */
    public static JSONObject getConfig() {
        return config;
    }

    /**
     * The ad server's address, such as "http://127.0.0.1:8080", from the system property
     * "appodeal.server"; null when it is not set.
     */
    public static String getServerUrl() {
        return System.getProperty("appodeal.server");
    }

    public static boolean isTestMode() {
        return AppodealSettings.testMode;
    }

    public static int getLogLevel() {
        return AppodealSettings.logLevel.getValue();
    }

    public static SharedPreferences getPreferences(Context context) {
        // A single private file, "appodeal", also holds AppodealTracker's "sessions".
        return context.getSharedPreferences("appodeal", Context.MODE_PRIVATE);
    }
}
