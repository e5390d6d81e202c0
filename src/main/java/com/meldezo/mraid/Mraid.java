/*
 * Builds bid-request entries for banner, interstitial and rewarded placements, and turns a
 * response's creative, size and close time into MRAID banner or full-screen ad objects. The three
 * request-info methods share one helper. It pairs the settings' id and ecpm under an "appodeal"
 * key with a fixed display-manager name and version. A JSON error there yields an empty array.
 * Interstitial and rewarded loads share one path that differs only in the video type handed to the
 * ad object.
 */
package com.meldezo.mraid;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.appodeal.iab.mraid.internal.MRAIDLog;
import com.appodeal.iab.vast.VideoType;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.InternalAdapterInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mraid extends InternalAdapterInterface {

    @Override
    public void setLogging(boolean isLoggingEnabled) {
        // Logging is either fully verbose or off, with no level in between.
        if (isLoggingEnabled) {
            MRAIDLog.setLoggingLevel(MRAIDLog.LOG_LEVEL.verbose);
        } else {
            MRAIDLog.setLoggingLevel(MRAIDLog.LOG_LEVEL.none);
        }
    }

    @Override
    @NonNull
    public JSONArray getBannerRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = getRequestInfoFromSettings(adapterSettings);
        // The helper returns null when id or ecpm is missing or not convertible, so the array is
        // then empty rather than holding a null entry.
        if (jsonObject != null) {
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    @Override
    public void loadBanner(@NonNull Activity activity, @NonNull BannerView bannerView, JSONObject extraData, BannerListener bannerListener) {
        // A missing creative is not rejected here; it is passed to MraidBanner as is.
        String displayManagerData = extraData.optString("creative");
        // Size falls back to 320 by 50 when absent, and the height is applied to the banner view
        // before the MRAID view is built.
        int width = extraData.optInt("width", 320);
        int height = extraData.optInt("height", 50);
        bannerView.setBannerHeight(height);
        bannerView.setShouldShowComplain(isShouldShowComplain());
        // prepare only starts the load; success or failure reaches bannerListener through the
        // MraidBannerListener created there.
        new MraidBanner(bannerView, displayManagerData, width, height, bannerListener).prepare(activity);
    }

    @Override
    @NonNull
    public JSONArray getInterstitialRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = getRequestInfoFromSettings(adapterSettings);
        if (jsonObject != null) {
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, JSONObject extraData, FullScreenAd fullScreenAd, FullScreenAdListener fullScreenAdListener) {
        loadFullScreenAd(activity, extraData, fullScreenAd, fullScreenAdListener, VideoType.NonRewarded);
    }

    @Override
    @NonNull
    public JSONArray getRewardedVideoRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = getRequestInfoFromSettings(adapterSettings);
        if (jsonObject != null) {
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    @Override
    public void loadRewardedVideo(@NonNull Activity activity, JSONObject extraData, FullScreenAd fullScreenAd, FullScreenAdListener fullScreenAdListener) {
        loadFullScreenAd(activity, extraData, fullScreenAd, fullScreenAdListener, VideoType.Rewarded);
    }

    private void loadFullScreenAd(@NonNull Activity activity, JSONObject extraData, FullScreenAd fullScreenAd, FullScreenAdListener fullScreenAdListener, VideoType videoType) {
        String displayManagerData = extraData.optString("creative");
        // Unlike the banner path, width and height default to 0 when absent, and a missing
        // close_time counts as 0.
        int width = extraData.optInt("width");
        int height = extraData.optInt("height");
        long closeTime = extraData.optLong("close_time", 0);
        MraidInterstitial mraidInterstitial = new MraidInterstitial(displayManagerData, width, height, closeTime, fullScreenAdListener, videoType);
        mraidInterstitial.setShouldShowComplain(isShouldShowComplain());
        // With close_time 5 the ad is reported loaded at once and prepare is never called here;
        // with 0 the MRAID interstitial is built and loading starts.
        if (closeTime > 0) {
            fullScreenAdListener.onFullScreenAdLoaded(mraidInterstitial);
        } else {
            mraidInterstitial.prepare(activity);
        }
        // The ad is attached in both branches, after the loaded callback in the close-time branch.
        fullScreenAd.setAd(mraidInterstitial);
    }

    @Override
    public boolean isShouldShowComplain() {
        return true;
    }

    @Nullable
    private JSONObject getRequestInfoFromSettings(JSONObject adapterSettings) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("displaymanager", "mraid");
            jsonObject.put("displaymanager_ver", "2.0");
            JSONObject appodealJsonObject = new JSONObject();
            appodealJsonObject.put("id", adapterSettings.getString("id"));
            appodealJsonObject.put("ecpm", adapterSettings.getDouble("ecpm"));
            jsonObject.put("appodeal", appodealJsonObject);
        } catch (JSONException exception) {
            Log.e("Meldezo-Mraid", exception.getMessage());
            jsonObject = null;
        }
        return jsonObject;
    }
}
