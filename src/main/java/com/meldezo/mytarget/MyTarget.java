/*
 * Adapter for the myTarget SDK that covers banner, interstitial, rewarded and native placements.
 * All four request-info methods return the same array from one helper. The helper sends id and
 * ecpm under "appodeal", and the settings' mailru slot id plus any parallel-bidding extras under
 * "ext". Each load reads slot_id and bid_id, rejects an empty bid and hands off to a per-format
 * wrapper. Interstitial and rewarded share one path with no type distinction. Consent and
 * child-directed flags are forwarded to MyTargetPrivacy.
 */
package com.meldezo.mytarget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.InternalAdapterInterface;
import com.meldezo.sdk.NativeAd;
import com.meldezo.sdk.NativeListener;
import com.my.target.common.MyTargetPrivacy;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTarget extends InternalAdapterInterface {

    @Override
    @NonNull
    public JSONArray getBannerRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return getRequestInfoFromSettings(adapterSettings);
    }

    @Override
    @NonNull
    public JSONArray getInterstitialRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return getRequestInfoFromSettings(adapterSettings);
    }

    @Override
    @NonNull
    public JSONArray getRewardedVideoRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return getRequestInfoFromSettings(adapterSettings);
    }

    @Override
    @NonNull
    public JSONArray getNativeRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return getRequestInfoFromSettings(adapterSettings);
    }

    @Override
    public void loadBanner(@NonNull Activity activity, @NonNull BannerView bannerView, JSONObject extraData, BannerListener bannerListener) {
        try {
            // getInt and getString throw when a key is missing; the catch turns that, and any
            // exception from building or loading the banner, into InternalError.
            int slotId = extraData.getInt("slot_id");
            String bid = extraData.getString("bid_id");
            // TextUtils.isEmpty is true for null or "", so a bid_id that is present but empty also
            // fails.
            if (!TextUtils.isEmpty(bid)) {
                MyTargetBanner myTargetBanner = new MyTargetBanner(bannerView, bannerListener);
                myTargetBanner.load(activity, slotId, bid);
            } else {
                bannerListener.onBannerFailedToLoad(AdError.InternalError);
            }
        } catch (Exception e) {
            bannerListener.onBannerFailedToLoad(AdError.InternalError);
        }
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, JSONObject extraData, FullScreenAd fullScreenAd, FullScreenAdListener fullScreenAdListener) {
        loadFullscreenAd(activity, extraData, fullScreenAd, fullScreenAdListener);
    }

    @Override
    public void loadRewardedVideo(@NonNull Activity activity, JSONObject extraData, FullScreenAd fullScreenAd, FullScreenAdListener fullScreenAdListener) {
        loadFullscreenAd(activity, extraData, fullScreenAd, fullScreenAdListener);
    }

    @Override
    public void loadNative(@NonNull Activity activity, JSONObject extraData,
                           @NonNull Map<String, String> params, NativeAd nativeAd, NativeListener nativeAdListener) {
        // Same flow as loadBanner, except the wrapper is attached to nativeAd after load is
        // started.
        try {
            int slotId = extraData.getInt("slot_id");
            String bid = extraData.getString("bid_id");
            if (!TextUtils.isEmpty(bid)) {
                MyTargetNative myTargetNative = new MyTargetNative(nativeAdListener);
                myTargetNative.load(activity, slotId, bid);
                nativeAd.setAd(myTargetNative);
            } else {
                nativeAdListener.onNativeFailedToLoad(AdError.InternalError);
            }
        } catch (Exception e) {
            nativeAdListener.onNativeFailedToLoad(AdError.InternalError);
        }
    }

    @Override
    public void updateConsent(Activity activity, boolean isConsent, boolean isInGdprScope) {
        // Only the consent value is forwarded; isInGdprScope and the activity are not used.
        MyTargetPrivacy.setUserConsent(isConsent);
    }

    @Override
    public void updateCoppa(boolean isChildrenDirected) {
        // Children-directed traffic is reported to the SDK as age-restricted.
        MyTargetPrivacy.setUserAgeRestricted(isChildrenDirected);
    }

    @NonNull
    private JSONArray getRequestInfoFromSettings(JSONObject adapterSettings) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject appodealJsonObject = new JSONObject();
            appodealJsonObject.put("id", adapterSettings.getString("id"));
            appodealJsonObject.put("ecpm", adapterSettings.getDouble("ecpm"));

            JSONObject extJsonObject = new JSONObject();
            // A missing or non-integer mailru_slot_id throws here, so no entry is sent.
            extJsonObject.put("slot_id", adapterSettings.getInt("mailru_slot_id"));
            // optJSONObject gives null when the key is absent or not an object, and the copy is
            // then skipped.
            JSONObject parallelBiddingExt = adapterSettings.optJSONObject("parallel_bidding_ext");
            if (parallelBiddingExt != null) {
                Iterator<String> keys = parallelBiddingExt.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Extras are copied after slot_id, so an extra key of the same name wins: with
                    // mailru_slot_id 12 and extras {"slot_id":7}, ext carries slot_id 7.
                    extJsonObject.put(key, parallelBiddingExt.get(key));
                }
            }

            jsonObject.put("displaymanager", "my_target");
            // The display-manager name and version are fixed strings, the same for every placement
            // type.
            jsonObject.put("displaymanager_ver", "5.3.8");
            jsonObject.put("appodeal", appodealJsonObject);
            jsonObject.put("ext", extJsonObject);
            jsonArray.put(jsonObject);
        } catch (JSONException exception) {
            Log.e("Meldezo-MyTarget", exception.getMessage());
        }
        return jsonArray;
    }

    /**
     * Wraps load failures the same way as loadBanner: a missing key, an empty bid or any thrown
     * exception becomes onFullScreenAdFailedToLoad with InternalError.
     */
    private void loadFullscreenAd(@NonNull Activity activity, JSONObject extraData, FullScreenAd fullScreenAd, FullScreenAdListener fullScreenAdListener) {
        try {
            int slotId = extraData.getInt("slot_id");
            String bid = extraData.getString("bid_id");
            if (!TextUtils.isEmpty(bid)) {
                MyTargetFullScreenAd myTargetFullScreenAd = new MyTargetFullScreenAd(fullScreenAdListener);
                myTargetFullScreenAd.load(activity, slotId, bid);
                // The ad is attached only after load has been started, and only when there is a
                // non-empty bid.
                fullScreenAd.setAd(myTargetFullScreenAd);
            } else {
                fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
            }
        } catch (Exception e) {
            fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
        }
    }
}
