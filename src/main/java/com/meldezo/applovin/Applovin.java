/*
 * Connects the host ad SDK's adapter contract to AppLovin bidding for interstitial, rewarded and
 * banner ads. The request-info methods turn adapter settings into one bid request entry per ad
 * type, including an AppLovin bid token, and the load methods take the token and key from the
 * returned extra data to fetch and wrap an ad. ApplovinSdkState keeps one SDK instance per key and
 * tracks its initialization, so request-info calls block for up to five seconds before reading the
 * bid token. The consent flag from updateConsent is static and is pushed to AppLovin privacy
 * settings before each request or load, so it should be set before those calls.
 */
package com.meldezo.applovin;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.InternalAdapterInterface;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Applovin extends InternalAdapterInterface {
    /**
     * Shared by every adapter instance and false until updateConsent runs, so requests made before
     * that report no consent.
     */
    private static boolean hasConsent;

    @Override
    public void updateConsent(Activity activity, boolean hasConsent, boolean isGDPRScope) {
        Applovin.hasConsent = hasConsent;
    }

    /**
     * The three request-info methods behave the same: they return an empty array when the settings
     * lack a key, initialization yields no SDK, or a required setting is missing, and a
     * one-element array otherwise.
     */
    @NonNull
    @Override
    public JSONArray getInterstitialRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        JSONArray array = new JSONArray();
        JSONObject requestInfo = getRequestInfoFromSettings(activity, adapterSettings);
        if(requestInfo != null) {
            array.put(requestInfo);
        }

        return array;
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, JSONObject extraData, FullScreenAd interstitial, FullScreenAdListener listener) {
        // extraData must hold "ad_token" and "sdk_key". A missing key throws JSONException, which
        // skips to the failure callback after the catch.
        try {
            String adToken = extraData.getString("ad_token");
            AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(extraData.getString("sdk_key"), new AppLovinSdkSettings(), activity);

            if(appLovinSdk == null || TextUtils.isEmpty(adToken)) {
                listener.onFullScreenAdFailedToLoad(AdError.InternalError);
                return;
            }

            // Initialization is started without a listener, so the load below does not wait for it
            // to finish.
            appLovinSdk.initializeSdk();
            // Consent is applied before the request so the load carries the current flag.
            AppLovinPrivacySettings.setHasUserConsent(hasConsent, activity);
            ApplovinInterstitial applovinInterstitial = new ApplovinInterstitial(adToken, appLovinSdk, listener);
            applovinInterstitial.load();
            // The wrapper is attached as soon as loading starts; readiness is reported later
            // through onFullScreenAdLoaded from ApplovinFullScreenAdListener.
            interstitial.setAd(applovinInterstitial);
            return;
        } catch (JSONException e) {

        }
        // Reached only when extraData lacks one of the required keys.
        listener.onFullScreenAdFailedToLoad(AdError.InternalError);
    }

    @Override
    public void loadRewardedVideo(@NonNull Activity activity, JSONObject extraData, FullScreenAd videoAd, FullScreenAdListener listener) {
        // Mirrors loadInterstitial step for step, wrapping the ad as a rewarded video instead.
        try {
            String adToken = extraData.getString("ad_token");
            AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(extraData.getString("sdk_key"), new AppLovinSdkSettings(), activity);

            if(appLovinSdk == null || TextUtils.isEmpty(adToken)) {
                listener.onFullScreenAdFailedToLoad(AdError.InternalError);
                return;
            }

            appLovinSdk.initializeSdk();
            AppLovinPrivacySettings.setHasUserConsent(hasConsent, activity);
            ApplovinRewardedVideo applovinRewardedVideo = new ApplovinRewardedVideo(adToken, appLovinSdk, listener);
            applovinRewardedVideo.load();
            videoAd.setAd(applovinRewardedVideo);
            return;
        } catch (JSONException e) {

        }
        listener.onFullScreenAdFailedToLoad(AdError.InternalError);
    }

    @NonNull
    @Override
    public JSONArray getRewardedVideoRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        JSONArray array = new JSONArray();

        JSONObject requestInfo = getRequestInfoFromSettings(activity, adapterSettings);
        if(requestInfo != null) {
            array.put(requestInfo);
        }

        return array;
    }

    @Override
    public void loadBanner(@NonNull Activity activity, @NonNull BannerView bannerView, JSONObject extraData, final BannerListener listener) {
        // Unlike the full-screen loads, nothing is attached to a holder here: ApplovinBanner
        // receives bannerView and listener directly.
        try {
            final String adToken = extraData.getString("ad_token");
            AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(extraData.getString("sdk_key"), new AppLovinSdkSettings(), activity);

            if(appLovinSdk == null || TextUtils.isEmpty(adToken)) {
                listener.onBannerFailedToLoad(AdError.InternalError);
                return;
            }

            appLovinSdk.initializeSdk();

            AppLovinPrivacySettings.setHasUserConsent(hasConsent, activity);
            ApplovinBanner applovinBanner = new ApplovinBanner(bannerView, adToken, appLovinSdk, listener);
            applovinBanner.load();
            return;
        } catch (JSONException e) {

        }
        listener.onBannerFailedToLoad(AdError.InternalError);
    }

    @NonNull
    @Override
    public JSONArray getBannerRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        JSONArray array = new JSONArray();
        JSONObject requestInfo = getRequestInfoFromSettings(activity, adapterSettings);
        if(requestInfo != null) {
            array.put(requestInfo);
        }

        return array;
    }

    @Nullable
    private JSONObject getRequestInfoFromSettings(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        try {
            String sdkKey = adapterSettings.getString("applovin_key");

            if(TextUtils.isEmpty(sdkKey)) {
                return null;
            }

            JSONObject requestInfo = new JSONObject();

            requestInfo.put("displaymanager", "applovin");
            requestInfo.put("displaymanager_ver", "9.3.0");

            AppLovinPrivacySettings.setHasUserConsent(hasConsent, activity);

            ApplovinSdkState applovinSdkState = ApplovinSdkState.get(sdkKey);

            // If the state is already initialized, the listener runs synchronously inside
            // initialize and the latch is already at zero, so await returns at once.
            final CountDownLatch initializeLock = new CountDownLatch(1);
            applovinSdkState.initialize(activity, new ApplovinSdkState.ApplovinSdkStateListener() {
                @Override
                public void onInitialized(AppLovinSdk appLovinSdk) {
                    initializeLock.countDown();
                }
            });
            try {
                // The await result is ignored, so a timeout is not treated as failure. The code
                // goes on with whatever SDK instance initialize assigned, whose bid token may then
                // be empty.
                initializeLock.await(5, TimeUnit.SECONDS);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }

            AppLovinSdk appLovinSdk = applovinSdkState.getAppLovinSdk();
            if(appLovinSdk == null) {
                return null;
            }

            JSONObject ext = new JSONObject();
            ext.put("sdk_key", sdkKey);
            String zoneId = adapterSettings.getString("zone_id");
            ext.put("zone_id", zoneId);

            String bidToken = appLovinSdk.getAdService().getBidToken();
            // With no bid token, ext is sent without "ad_token" rather than the entry being
            // dropped.
            if(!TextUtils.isEmpty(bidToken)) {
                ext.put("ad_token", bidToken);
            }
            // These entries are copied last, so a same-named key overrides the computed one. For
            // example, {"zone_id":"z2"} replaces the zone_id read from the settings.
            JSONObject parallelBiddingExt = adapterSettings.optJSONObject("parallel_bidding_ext");
            if (parallelBiddingExt != null) {
                Iterator<String> itr = parallelBiddingExt.keys();
                while(itr.hasNext()) {
                    String sKey = itr.next();
                    ext.put(sKey, parallelBiddingExt.get(sKey));
                }
            }
            requestInfo.put("ext", ext);

            JSONObject appodeal = new JSONObject();
            appodeal.put("id", adapterSettings.getString("id"));
            appodeal.put("ecpm", adapterSettings.getDouble("ecpm"));
            requestInfo.put("appodeal", appodeal);

            return requestInfo;
        } catch(JSONException e) {
            Log.e("Meldezo-Applovin", e.getMessage());
            return null;
        }
    }

    /**
     * One instance per AppLovin key, held in a static map for the life of the process and shared
     * by every request-info call using that key.
     */
    private static class ApplovinSdkState implements AppLovinSdk.SdkInitializationListener {
        private static ConcurrentHashMap<String, ApplovinSdkState> states = new ConcurrentHashMap<>();

        @NonNull
        public static ApplovinSdkState get(String applovinKey) {
            ApplovinSdkState state = states.get(applovinKey);
            if (state == null) {
                synchronized (ApplovinSdkState.class) {
                    state = states.get(applovinKey);
                    if (state == null) {
                        state = new ApplovinSdkState(applovinKey);
                        states.put(applovinKey, state);
                    }
                }
            }
            return state;
        }

        private final String applovinKey;

        interface ApplovinSdkStateListener {
            void onInitialized(AppLovinSdk appLovinSdk);
        }

        private ApplovinSdkState(String applovinKey) {
            this.applovinKey = applovinKey;
        }

        /**
         * Created lazily; holds callers waiting for the first initialization callback.
         */
        private ConcurrentLinkedQueue<ApplovinSdkStateListener> externalListeners;
        /**
         * Written from the initialization callback and read from callers, both synchronized on
         * this state, so no listener is queued after delivery or cleared undelivered.
         */
        private boolean isInitialized;
        private AppLovinSdk appLovinSdk;

        /**
         * Until the callback arrives, each call queues its listener and calls initializeSdk again
         * on a freshly fetched instance. Every queued listener is called once when initialization
         * completes. Monitors are reentrant, so a callback delivered synchronously on this thread
         * still runs.
         */
        synchronized void initialize(@NonNull Activity activity, @Nullable ApplovinSdkStateListener externalListener) {
            if(isInitialized) {
                if(externalListener != null) {
                    externalListener.onInitialized(appLovinSdk);
                }
            } else {
                if(externalListener != null) {
                    if(externalListeners == null) {
                        externalListeners = new ConcurrentLinkedQueue<>();
                    }
                    externalListeners.add(externalListener);
                }

                appLovinSdk = AppLovinSdk.getInstance(applovinKey, new AppLovinSdkSettings(activity), activity);
                appLovinSdk.initializeSdk(this);
            }
        }

        /**
         * Listeners run while this state's lock is held, so they must not block; the latch
         * countDown used by getRequestInfoFromSettings returns immediately.
         */
        public synchronized void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            isInitialized = true;

            if(externalListeners != null) {
                for (ApplovinSdkStateListener externalListener : externalListeners) {
                    externalListener.onInitialized(appLovinSdk);
                }
                externalListeners.clear();
            }
        }

        @Nullable
        AppLovinSdk getAppLovinSdk() {
            return appLovinSdk;
        }
    }
}
