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
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdUnitProvider;
import com.appodeal.ads.AppodealSettings;
import com.appodeal.ads.BannerAdData;
import com.appodeal.ads.ChildDirectedTreatment;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.FailReason;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.MrecAdData;
import com.appodeal.ads.NativeAd2;
import com.appodeal.ads.NativeAdUnit;
import com.appodeal.ads.NetworkInfo;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.b.AppLovinBannerAdapter;
import com.appodeal.ads.c.AppLovinLoader;
import com.appodeal.ads.d.AppLovinNativeAdapter;
import com.appodeal.ads.f.AppLovinAdapter;
import com.appodeal.ads.h.ChartboostAdapter;
import com.appodeal.ads.native_ad.NativeAdLoader;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.utils.ComponentStarter;
import com.appodeal.ads.utils.Log;

import java.io.File;

import org.json.JSONException;

public class AppLovinNetwork extends AdUnitProvider<AppLovinNetwork.AppLovinParams> {

    private boolean verboseLogging;

    public AppLovinNetwork(NetworkInfo networkInfo) {
        super(networkInfo);
    }

    @Override
    protected void a(@NonNull Activity activity, @NonNull AdObject2 adObject, @NonNull AdPlacement adPlacement, @NonNull final AdRequestCallback<AppLovinParams> callback) {
        // Native requests get empty params, with null zone and sdk. They return before any key is
        // read or an SDK instance is created.
        if (adObject instanceof NativeAd2) {
            callback.a(new AppLovinParams());
            return;
        }

        String sdkKey = adPlacement.e().getString("applovin_key");
        // zone_id is optional while applovin_key is required. getString throws JSONException for a
        // missing key, while optString does not.
        final String zoneId = adPlacement.e().optString("zone_id");
        final AppLovinSdk sdk = AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(), activity);

        // Test ads are only ever switched on here, never off, and only when AppodealSettings.b is
        // set.
        if (AppodealSettings.b) {
            sdk.getSettings().setTestAdsEnabled(true);
        }
        // verboseLogging is read here, so a change made through a(boolean) takes effect only on
        // the next request.
        sdk.getSettings().setVerboseLogging(verboseLogging);
        // The listener has a single success method, so params are delivered only from there.
        sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                try {
                    callback.a(new AppLovinParams(zoneId, sdk));
                } catch (JSONException e) {
                    callback.a(FailReason.InternalError);
                }
            }
        });


        applyConsent(activity);
        applyMediation(sdk, adPlacement.l());

        // The age restriction flag is sent on every non-native request whatever m() returns.
        // Consent is sent only when m() holds.
        AppLovinPrivacySettings.setIsAgeRestrictedUser(ChildDirectedTreatment.a(), activity);
    }

    @VisibleForTesting
    public void applyConsent(Context context) {
        if (m()) {
            AppLovinPrivacySettings.setHasUserConsent(ConsentManager.d(), context);
        }
    }

    /**
     * A null or empty name leaves the mediation provider unset.
     */
    private void applyMediation(AppLovinSdk sdk, @Nullable String mediationName) {
        if (!TextUtils.isEmpty(mediationName)) {
            sdk.setMediationProvider(mediationName);
        }
    }

    @Nullable
    @Override
    public BannerAdData a(AdPlacement adPlacement) {
        return new AppLovinBannerAdapter(this);
    }

    @Nullable
    @Override
    public MrecAdData c(AdPlacement adPlacement) {
        return new AppLovinNativeAdapter(this);
    }

    @Nullable
    @Override
    public VideoAdData e(AdPlacement adPlacement) {
        return new AppLovinAdapter(this);
    }

    @Nullable
    @Override
    public InterstitialAdData b(AdPlacement adPlacement) {
        return new AppLovinLoader(this);
    }

    @Nullable
    @Override
    public VideoAdData f(AdPlacement adPlacement) {
        return new ChartboostAdapter(this);
    }

    @Nullable
    @Override
    public NativeAdUnit d(AdPlacement adPlacement) {
        return new NativeAdLoader(this);
    }


    /**
     * Only stored here. Nothing reaches AppLovin until the next request reads it.
     */
    @Override
    public void a(boolean logging) {
        verboseLogging = logging;
    }

    @Override
    public String a() {
        // A literal version string, not queried from the SDK.
        return "9.3.0";
    }

    /**
     * Both fields are null for native requests, so every consumer must handle a null sdk and
     * zoneId.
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

    public static class AppLovinNetworkInfo extends NetworkInfo {

        @Override
        public String a() {
            return "applovin";
        }

        @Override
        public ActivityInfo[] c() {
            return new ActivityInfo[]{new ActivityInfo.ActivityInfoBuilder("com.applovin.adview.AppLovinInterstitialActivity")
                    .a(), new ActivityInfo.ActivityInfoBuilder("com.applovin.adview.AppLovinConfirmationActivity")
                    .a(), new ActivityInfo.ActivityInfoBuilder("com.applovin.sdk.AppLovinWebViewActivity")
                    .a()};
        }

        @Override
        public String[] d() {
            return new String[]{"com.applovin.sdk.AppLovinSdk",
                    "com.applovin.sdk.AppLovinSdkSettings"};
        }

        public AppLovinNetwork createAdapter() {
            return new AppLovinNetwork(this);
        }

        /**
         * Passes the "al" folders under external files and cache to ComponentStarter.a. Any
         * exception is logged and not rethrown.
         */
        public static void clearCache(Activity activity) {
            try {
                ComponentStarter.a(new File(activity.getExternalFilesDir(null), "al"));
                ComponentStarter.a(new File(activity.getCacheDir(), "al"));
            } catch (Exception e) {
                Log.a(e);
            }
        }

        @Override
        public AdUnitProvider j() {
            return createAdapter();
        }
    }
}
