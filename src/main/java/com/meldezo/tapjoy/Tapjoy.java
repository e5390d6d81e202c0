/*
 * Bridges the mediation hooks to the static com.tapjoy.Tapjoy API. Interstitials and rewarded
 * videos share one path. getRequestInfoFromSettings builds one bid entry per setting. After a win,
 * loadFullScreenAd reads the placement name from the reply's extra data, starts a
 * TapjoyFullScreenAd request and attaches it to the FullScreenAd. The consent, COPPA and logging
 * hooks set the SDK's global flags.
 */
package com.meldezo.tapjoy;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.InternalAdapterInterface;
import com.tapjoy.TJConnectListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for Tapjoy interstitials and rewarded videos: it connects the SDK with the setting's
 * "sdk_key", bids with its "placement", and loads the placement the reply names.
 */
public class Tapjoy extends InternalAdapterInterface {

    @Override
    public void initialize(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        com.tapjoy.Tapjoy.setActivity(activity);
        // Skips connecting when the SDK already reports a limited connection, so a repeated
        // initialize only updates the activity set above.
        if (!com.tapjoy.Tapjoy.isLimitedConnected()) {
            // A setting without sdk_key passes an empty string, since optString returns "" for a
            // missing key. A failed connect is only logged, and nothing here blocks later loads.
            com.tapjoy.Tapjoy.limitedConnect(activity.getApplicationContext(), adapterSettings.optString("sdk_key"), new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                }

                @Override
                public void onConnectFailure() {
                    Log.e("Meldezo-Tapjoy", "connection failed");
                }
            });
        }
    }

    @Override
    public void updateConsent(Activity activity, boolean hasConsent, boolean isGDPRScope) {
        com.tapjoy.Tapjoy.setUserConsent(hasConsent ? "1" : "0");
        com.tapjoy.Tapjoy.subjectToGDPR(isGDPRScope);
    }

    @Override
    public void updateCoppa(boolean isCoppa) {
        com.tapjoy.Tapjoy.belowConsentAge(isCoppa);
    }

    @Override
    public void setLogging(boolean isLoggingEnabled) {
        com.tapjoy.Tapjoy.setDebugEnabled(isLoggingEnabled);
    }

    @NonNull
    @Override
    public JSONArray getInterstitialRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return getRequestInfoFromSettings(adapterSettings);
    }

    @NonNull
    @Override
    public JSONArray getRewardedVideoRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return getRequestInfoFromSettings(adapterSettings);
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, JSONObject extraData, FullScreenAd fullScreenAd, FullScreenAdListener listener) {
        loadFullScreenAd(activity, extraData, fullScreenAd, listener);
    }

    @Override
    public void loadRewardedVideo(@NonNull Activity activity, JSONObject extraData, FullScreenAd fullScreenAd, FullScreenAdListener listener) {
        loadFullScreenAd(activity, extraData, fullScreenAd, listener);
    }

    private void loadFullScreenAd(@NonNull Activity activity, JSONObject extraData, FullScreenAd fullScreenAd, FullScreenAdListener listener) {
        try {
            // The object is attached with setAd right after the request starts, before content
            // arrives, so a FullScreenAd.show made too early reports RendererNotReady instead of
            // doing nothing.
            TapjoyFullScreenAd tapjoyFullScreenAd = new TapjoyFullScreenAd(listener);
            // If the reply's extra data has no "placement", getString throws. The ad is then
            // neither requested nor attached, and the caller gets InternalError.
            tapjoyFullScreenAd.load(activity, extraData.getString("placement"));
            fullScreenAd.setAd(tapjoyFullScreenAd);
        } catch (JSONException e) {
            listener.onFullScreenAdFailedToLoad(AdError.InternalError);
        }
    }

    /**
     * A setting without id, ecpm or placement sends no request info.
     */
    @NonNull
    private JSONArray getRequestInfoFromSettings(JSONObject adapterSettings) {
        // Example: the setting {"id":"a1","ecpm":0.5,"placement":"p","sdk_key":"k"} gives one
        // entry with displaymanager "tapjoy", the SDK version, appodeal {"id":"a1","ecpm":0.5} and
        // ext {"sdk_key":"k","placement":"p"}.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject appodeal = new JSONObject();
            // A missing field throws before jsonArray.put runs, so the exception is only logged
            // and the array comes back empty, leaving this network out of the exchange request.
            appodeal.put("id", adapterSettings.getString("id"));
            appodeal.put("ecpm", adapterSettings.getDouble("ecpm"));
            JSONObject ext = new JSONObject();
            // Unlike id, ecpm and placement, sdk_key is read with optString, so a setting without
            // it still bids with an empty string.
            ext.put("sdk_key", adapterSettings.optString("sdk_key"));
            ext.put("placement", adapterSettings.getString("placement"));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("displaymanager", "tapjoy");
            jsonObject.put("displaymanager_ver", com.tapjoy.Tapjoy.getVersion());
            jsonObject.put("appodeal", appodeal);
            jsonObject.put("ext", ext);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            Log.e("Meldezo-Tapjoy", "", e);
        }
        return jsonArray;
    }
}
