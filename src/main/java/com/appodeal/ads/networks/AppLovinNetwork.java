/*
 * Adapts the AppLovin SDK to the AdUnitProvider contract. For non-native ads, initialize gets an
 * AppLovinSdk instance from the placement's "applovin_key" and applies test mode, verbose logging,
 * consent, mediation name and the age restriction flag. Once the SDK's listener reports that it is
 * initialized, initialize gives the callback a params object holding the zone id and the SDK.
 * Native requests skip all of this and succeed at once with empty params. Each create method
 * returns a new adapter bound to this provider, and the nested info class describes the network
 * and clears its on-disk cache.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.appodeal.ads.AdObject2;
import com.appodeal.ads.AdPlacement;
import com.appodeal.ads.InitializeCallback;
import com.appodeal.ads.AdUnitProvider;
import com.appodeal.ads.AppodealSettings;
import com.appodeal.ads.BannerAdData;
import com.appodeal.ads.ChildDirectedTreatment;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.MrecAdData;
import com.appodeal.ads.NativeAd2;
import com.appodeal.ads.NativeAdUnit;
import com.appodeal.ads.AdNetworkInfo;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.b.AppLovinBannerAdapter;
import com.appodeal.ads.c.AppLovinLoader;
import com.appodeal.ads.d.AppLovinNativeAdapter;
import com.appodeal.ads.f.AppLovinAdapter;
import com.appodeal.ads.h.ChartboostAdapter;
import com.appodeal.ads.native_ad.NativeAdLoader;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.utils.CacheUtils;
import com.appodeal.ads.utils.Log;

import java.io.File;

public class AppLovinNetwork extends AdUnitProvider<AppLovinNetwork.AppLovinParams> {

    /**
     * Held per provider instance and copied into the SDK settings on each non-native initialize;
     * it stays false until setLogging is called.
     */
    private boolean verboseLogging;

    public AppLovinNetwork(AdNetworkInfo networkInfo) {
        super(networkInfo);
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdObject2 adObject, @NonNull AdPlacement adPlacement, @NonNull final InitializeCallback<AppLovinParams> callback) {
        // Native ads take an early exit: the callback gets params whose zoneId and sdk are both
        // null, and no SDK, consent, mediation or age setting is applied on this path, so native
        // adapters receive no SDK here.
        if (adObject instanceof NativeAd2) {
            callback.onSuccess(new AppLovinParams());
            return;
        }

        String sdkKey = adPlacement.getParams().getString("applovin_key");
        // Declared final so the init listener can pass it on when it fires later.
        final String zoneId = adPlacement.getParams().optString("zone_id");
        // A new AppLovinSdkSettings object is passed each time; the test and logging flags below
        // are then set through sdk.getSettings().
        final AppLovinSdk sdk = AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(), activity);

        // Test ads are only ever switched on here, never off, and only when AppodealSettings.testMode is
        // set.
        if (AppodealSettings.testMode) {
            sdk.getSettings().setTestAdsEnabled(true);
        }
        // verboseLogging is read here, so a change made through setLogging(boolean) takes effect only on
        // the next request.
        sdk.getSettings().setVerboseLogging(verboseLogging);
        // onSuccess is called only from this listener, so the callback is asynchronous here; the
        // consent, mediation and age steps below run as soon as initializeSdk returns, not after
        // the listener fires.
        sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                callback.onSuccess(new AppLovinParams(zoneId, sdk));
            }
        });


        applyConsent(activity);
        applyMediation(sdk, adPlacement.getMediationService());

        // The age restriction flag is sent on every non-native request whatever isPrivacyEnabled() returns.
        // Consent is sent only when isPrivacyEnabled() holds.
        AppLovinPrivacySettings.setIsAgeRestrictedUser(ChildDirectedTreatment.isChildDirected(), activity);
    }

    @VisibleForTesting
    public void applyConsent(Context context) {
        if (isPrivacyEnabled()) {
            AppLovinPrivacySettings.setHasUserConsent(ConsentManager.isConsentGiven(), context);
        }
    }

    /**
     * A null or empty name leaves the SDK's mediation provider as it was.
     */
    private void applyMediation(AppLovinSdk sdk, @Nullable String mediationName) {
        if (!TextUtils.isEmpty(mediationName)) {
            sdk.setMediationProvider(mediationName);
        }
    }

    /**
     * None of the create methods read adPlacement; each returns a new adapter bound to this
     * provider.
     */
    @Nullable
    @Override
    public BannerAdData createBannerAd(AdPlacement adPlacement) {
        return new AppLovinBannerAdapter(this);
    }

    @Nullable
    @Override
    public MrecAdData createMrecAd(AdPlacement adPlacement) {
        return new AppLovinNativeAdapter(this);
    }

    @Nullable
    @Override
    public VideoAdData createVideoAd(AdPlacement adPlacement) {
        return new AppLovinAdapter(this);
    }

    @Nullable
    @Override
    public InterstitialAdData createInterstitialAd(AdPlacement adPlacement) {
        return new AppLovinLoader(this);
    }

    @Nullable
    @Override
    public VideoAdData createRewardedVideoAd(AdPlacement adPlacement) {
        return new ChartboostAdapter(this);
    }

    @Nullable
    @Override
    public NativeAdUnit createNativeAd(AdPlacement adPlacement) {
        return new NativeAdLoader(this);
    }


    @Override
    public void setLogging(boolean logging) {
        verboseLogging = logging;
    }

    @Override
    public String getVersion() {
        // A fixed string is returned; the SDK is not queried.
        return "9.3.0";
    }

    /**
     * Carries initialize's result to the adapters: the two-argument form holds the zone id and the
     * initialized SDK, while the no-argument form, used only for native ads, leaves both null.
     */
    public static final class AppLovinParams {

        @Nullable
        public final String zoneId;
        @Nullable
        public final AppLovinSdk sdk;

        AppLovinParams(@Nullable String zoneId, @Nullable AppLovinSdk sdk) {
            this.zoneId = zoneId;
            this.sdk = sdk;
        }

        AppLovinParams() {
            zoneId = null;
            sdk = null;
        }
    }

    /**
     * Static description of the network: its name, three SDK activities and two class names.
     * createAdapter and getAdNetwork each return a new AppLovinNetwork.
     */
    public static class AppLovinNetworkInfo extends AdNetworkInfo {

        @Override
        public String getName() {
            return "applovin";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{new ActivityInfo.Builder("com.applovin.adview.AppLovinInterstitialActivity")
                    .build(), new ActivityInfo.Builder("com.applovin.adview.AppLovinConfirmationActivity")
                    .build(), new ActivityInfo.Builder("com.applovin.sdk.AppLovinWebViewActivity")
                    .build()};
        }

        @Override
        public String[] getAdClasses() {
            return new String[]{"com.applovin.sdk.AppLovinSdk",
                    "com.applovin.sdk.AppLovinSdkSettings"};
        }

        public AppLovinNetwork createAdapter() {
            return new AppLovinNetwork(this);
        }

        /**
         * Passes the "al" folders under external files and cache to CacheUtils.delete. Any
         * exception is logged and not rethrown.
         */
        public static void clearCache(Activity activity) {
            try {
                CacheUtils.delete(new File(activity.getExternalFilesDir(null), "al"));
                // Both deletes share one try block, so if the first one throws, the cache folder
                // is not deleted.
                CacheUtils.delete(new File(activity.getCacheDir(), "al"));
            } catch (Exception e) {
                Log.log(e);
            }
        }

        @Override
        public AdUnitProvider getAdNetwork() {
            return createAdapter();
        }
    }
}
