/*
 * Builds the bid request descriptors for interstitial and rewarded video ads and turns the
 * returned ad data into loaded VAST video ads. Both request-info methods share one helper that
 * reads the placement id and eCPM from the settings. Both load methods share one loader that
 * differs only in the VideoType it passes on. Each load creates a VastInterstitial, starts it
 * loading and hands it to the FullScreenAd container.
 */
package com.meldezo.vast;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.appodeal.iab.utils.Logger;
import com.appodeal.iab.vast.VastLog;
import com.appodeal.iab.vast.VideoType;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.InternalAdapterInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vast extends InternalAdapterInterface {

    @Override
    public void setLogging(boolean logging) {
        // A true flag sets the VAST library to debug-level logging, and a false flag turns its
        // logging off completely.
        if (logging) {
            VastLog.setLoggingLevel(Logger.LogLevel.debug);
        } else {
            VastLog.setLoggingLevel(Logger.LogLevel.none);
        }
    }

    @NonNull
    @Override
    public JSONArray getInterstitialRequestInfo(@NonNull Activity activity, @NonNull JSONObject settings) {
        // The array holds at most one request object. If the settings lack a valid id or ecpm, the
        // helper returns null and the caller gets an empty array rather than null.
        JSONArray adContainers = new JSONArray();
        JSONObject adRequest = getRequestInfoFromSettings(settings);
        if (adRequest != null) {
            adContainers.put(adRequest);
        }
        return adContainers;
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, JSONObject data, FullScreenAd fullScreenAd, FullScreenAdListener listener) {
        // Interstitial and rewarded loads share one path, and the VideoType set here is stored and
        // later used when the ad is displayed.
        loadFullScreenAd(activity, data, fullScreenAd, listener, VideoType.NonRewarded);
    }

    @NonNull
    @Override
    public JSONArray getRewardedVideoRequestInfo(@NonNull Activity activity, @NonNull JSONObject settings) {
        JSONArray adContainers = new JSONArray();
        JSONObject adRequest = getRequestInfoFromSettings(settings);
        if (adRequest != null) {
            adContainers.put(adRequest);
        }
        return adContainers;
    }

    @Override
    public void loadRewardedVideo(@NonNull Activity activity, JSONObject data, FullScreenAd fullScreenAd, FullScreenAdListener listener) {
        loadFullScreenAd(activity, data, fullScreenAd, listener, VideoType.Rewarded);
    }

    /**
     * data must not be null. The opt getters fall back to defaults when a key is missing: an empty
     * creative, a close_time of 0 and an autoclose of false. The ad is put into fullScreenAd as
     * soon as loading starts, before the loaded or error callback arrives.
     */
    private void loadFullScreenAd(@NonNull Activity activity, JSONObject data, FullScreenAd fullScreenAd, FullScreenAdListener listener, VideoType type) {
        String creative = data.optString("creative");
        int closeTime = data.optInt("close_time");
        boolean autoClose = data.optBoolean("autoclose");
        VastInterstitial interstitial = new VastInterstitial(creative, closeTime, autoClose, type, listener);
        // The complain flag comes from isShouldShowComplain, which returns true in this class.
        interstitial.setShouldShowComplain(isShouldShowComplain());
        interstitial.load(activity);
        fullScreenAd.setAd(interstitial);
    }

    @Nullable
    private JSONObject getRequestInfoFromSettings(JSONObject settings) {
        try {
            JSONObject adData = new JSONObject();
            adData.put("displaymanager", "vast");
            adData.put("displaymanager_ver", "2.0");
            JSONObject appodeal = new JSONObject();
            appodeal.put("id", settings.getString("id"));
            appodeal.put("ecpm", settings.getDouble("ecpm"));
            adData.put("appodeal", appodeal);
            return adData;
        } catch (JSONException e) {
            Log.e("Meldezo-Vast", e.getMessage());
        }
        return null;
    }

    @Override
    public boolean isShouldShowComplain() {
        return true;
    }
}
