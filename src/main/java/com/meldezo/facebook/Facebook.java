/*
 * Bridges the host ad SDK to Facebook Audience Network for bid-based banner, interstitial,
 * rewarded video and native ads. initialize starts the Audience Network SDK and a background fetch
 * of a bidder token. The request-info getters return an empty array until that token has arrived,
 * and then one bid entry carrying the token and ids from the connect data. Each load method reads
 * the bid payload from the request parameters and hands it to the matching format class. It
 * reports InternalError through the format's listener when the payload is empty or any step
 * throws.
 */
package com.meldezo.facebook;

import android.app.Activity;
import android.content.Context;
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
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook extends InternalAdapterInterface {

    /**
     * Holds the cached bidder token for this adapter instance between initialize and the
     * request-info getters.
     */
    private FacebookTokenFetcher tokenFetcher = new FacebookTokenFetcher();

    /**
     * This is the only caller of prepare, so it must run before any request-info getter can return
     * a bid. The application context is passed so the background fetch does not hold the activity.
     */
    @Override
    public void initialize(@NonNull Activity activity, @NonNull JSONObject connectData) {
        AudienceNetworkAds.initialize(activity);
        tokenFetcher.prepare(activity.getApplicationContext());
    }

    /**
     * The banner, interstitial, rewarded video and native getters all build the same bid entry;
     * the ad format is not part of it.
     */
    @NonNull
    @Override
    public JSONArray getBannerRequestInfo(@NonNull Activity activity, @NonNull JSONObject connectData) {
        return getRequestInfoFromSettings(connectData);
    }

    @NonNull
    @Override
    public JSONArray getInterstitialRequestInfo(@NonNull Activity activity, @NonNull JSONObject connectData) {
        return getRequestInfoFromSettings(connectData);
    }

    @NonNull
    @Override
    public JSONArray getRewardedVideoRequestInfo(@NonNull Activity activity, @NonNull JSONObject connectData) {
        return getRequestInfoFromSettings(connectData);
    }

    @NonNull
    @Override
    public JSONArray getNativeRequestInfo(@NonNull Activity activity, @NonNull JSONObject connectData) {
        return getRequestInfoFromSettings(connectData);
    }

    /**
     * A missing facebook_key or bid_payload makes getString throw, and so does a null
     * requestParams. Both land in the catch and are reported as InternalError, as is an empty
     * payload. Later load results come from FacebookBanner.
     */
    @Override
    public void loadBanner(@NonNull Activity activity, @NonNull BannerView bannerView,
                           JSONObject requestParams, BannerListener listener) {
        try {
            String key = requestParams.getString("facebook_key");
            String adMarkup = requestParams.getString("bid_payload");
            // Height defaults to 50 when the parameter is absent or cannot be read as a number.
            int height = requestParams.optInt("height", 50);

            if (!TextUtils.isEmpty(adMarkup)) {
                new FacebookBanner(bannerView, listener, height).load(activity, key, adMarkup);
            } else {
                listener.onBannerFailedToLoad(AdError.InternalError);
            }
        } catch (Exception e) {
            listener.onBannerFailedToLoad(AdError.InternalError);
        }
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, JSONObject requestParams,
                                 FullScreenAd fullScreenAd,
                                 FullScreenAdListener fullScreenAdListener) {
        try {
            String key = requestParams.getString("facebook_key");
            String adMarkup = requestParams.getString("bid_payload");

            if (!TextUtils.isEmpty(adMarkup)) {
                FacebookInterstitial facebookInterstitial = new FacebookInterstitial(
                        fullScreenAdListener);
                facebookInterstitial.load(activity, key, adMarkup);
                // The wrapper is attached only after load has been started, so a load that throws
                // leaves fullScreenAd without an ad.
                fullScreenAd.setAd(facebookInterstitial);
            } else {
                fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
            }
        } catch (Exception e) {
            fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
        }
    }

    @Override
    public void loadRewardedVideo(@NonNull Activity activity, JSONObject requestParams, FullScreenAd fullScreenAd, FullScreenAdListener fullScreenAdListener) {
        try {
            String key = requestParams.getString("facebook_key");
            String adMarkup = requestParams.getString("bid_payload");

            if (!TextUtils.isEmpty(adMarkup)) {
                FacebookRewardedVideo facebookRewardedVideo = new FacebookRewardedVideo(
                        fullScreenAdListener);
                facebookRewardedVideo.load(activity, key, adMarkup);
                fullScreenAd.setAd(facebookRewardedVideo);
            } else {
                fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
            }
        } catch (Exception e) {
            fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
        }
    }

    /**
     * facebook_key is not read here. FacebookNative reads it from requestParams, and a missing key
     * throws JSONException, which this catch reports as InternalError.
     */
    @Override
    public void loadNative(@NonNull Activity activity, JSONObject requestParams, @NonNull Map<String, String> nativeAdType, NativeAd nativeAd, NativeListener nativeListener) {
        try {
            String adMarkup = requestParams.getString("bid_payload");

            if (!TextUtils.isEmpty(adMarkup)) {
                FacebookNative facebookNative = new FacebookNative(nativeListener);
                facebookNative.load(activity, requestParams, adMarkup, nativeAdType, nativeAd);
            } else {
                nativeListener.onNativeFailedToLoad(AdError.InternalError);
            }
        } catch (Exception e) {
            nativeListener.onNativeFailedToLoad(AdError.InternalError);
        }

    }

    /**
     * Builds at most one bid entry. The id and ecpm from connectData go in one nested object,
     * while ext carries facebook_key, the token, app_id when present, and every key of
     * parallel_bidding_ext.
     */
    @NonNull
    private JSONArray getRequestInfoFromSettings(JSONObject connectData) {
        JSONArray bid = new JSONArray();
        try {
            if (!TextUtils.isEmpty(tokenFetcher.getToken())) {
                JSONObject bidObject = new JSONObject();
                JSONObject appodealObject = new JSONObject();
                appodealObject.put("id", connectData.getString("id"));
                appodealObject.put("ecpm", connectData.getDouble("ecpm"));
                JSONObject extObject = new JSONObject();
                extObject.put("facebook_key", connectData.getString("facebook_key"));
                extObject.put("token", tokenFetcher.getToken());

                if (connectData.has("app_id")) {
                    extObject.put("app_id", connectData.getString("app_id"));
                }

                // These keys are copied last, so a same-named key replaces the earlier value: a
                // parallel_bidding_ext of {"token": "t2"} would send t2 instead of the fetched
                // token.
                JSONObject parallelBiddingExt = connectData.optJSONObject("parallel_bidding_ext");
                if (parallelBiddingExt != null) {
                    Iterator<String> keys = parallelBiddingExt.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        extObject.put(key, parallelBiddingExt.get(key));
                    }
                }

                bidObject.put("displaymanager", "facebook");
                bidObject.put("displaymanager_ver", "5.2.0");
                bidObject.put("appodeal", appodealObject);
                bidObject.put("ext", extObject);
                // The entry is added only after every put succeeds. A missing id, ecpm or
                // facebook_key throws before this line, and the array stays empty.
                bid.put(bidObject);
            }
        } catch (JSONException e) {
            // A malformed connect object is only logged; callers still get the empty array,
            // meaning no bid from this adapter.
            Log.e("Meldezo-Facebook", "", e);
        }
        return bid;
    }

    /**
     * Fetches the bidder token off the calling thread and caches it. Both fields are volatile, so
     * the value written by the worker thread is seen by getToken on other threads.
     */
    private static class FacebookTokenFetcher {
        private volatile String token;
        private volatile boolean inProcess;

        private String getToken() {
            return token;
        }

        /**
         * Synchronized so that two concurrent calls cannot both see an idle state and start two
         * fetches. A fetch starts only while the token is still empty and none is running.
         */
        private synchronized void prepare(final Context context) {
            if (TextUtils.isEmpty(token) && !inProcess) {
                inProcess = true;
                // A new single-thread executor is made per fetch and shut down once the fetch is
                // queued, so its thread ends when the fetch does.
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                try {
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the executor thread. Until this assignment finishes,
                            // getToken returns null and the request info stays empty.
                            token = BidderTokenProvider.getBidderToken(context);
                            inProcess = false;
                        }
                    });
                    executorService.shutdown();
                } catch (Exception e) {
                    Log.e("Meldezo-Facebook", "", e);
                }
            }
        }
    }
}
