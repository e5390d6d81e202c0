/*
 * Connects the network SDK to the AdUnitProvider framework for banner, MREC, video, interstitial,
 * rewarded video and native formats. initialize reads the app id, an optional developer id and a
 * price floor pf. It picks the SDK init overload based on the developer id, passing preferences
 * built from the user profile. It then sends consent, disables the splash ad and returns pf inside
 * StartAppParams. Later, applyAdPreferences uses that pf together with the same profile rules to
 * fill per-request AdPreferences. The nested info class lists manifest entries, some of which
 * depend on the API level.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Pair;

import com.appodeal.ads.AdNetworkInfo;
import com.appodeal.ads.AdObject2;
import com.appodeal.ads.AdPlacement;
import com.appodeal.ads.AdUnitProvider;
import com.appodeal.ads.BannerAdData;
import com.appodeal.ads.ChildDirectedTreatment;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.InitializeCallback;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.MrecAdData;
import com.appodeal.ads.NativeAdUnit;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.banner.StartAppBannerAd;
import com.appodeal.ads.interstitial.StartAppInterstitialAd;
import com.appodeal.ads.mrec.StartAppMrecAd;
import com.appodeal.ads.native_ad.StartAppNativeLoader;
import com.appodeal.ads.rewarded_video.StartAppRewardedVideoAd;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.video.StartAppVideoAd;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.common.model.AdPreferences;

import java.util.ArrayList;
import java.util.List;

public class StartAppNetwork extends AdUnitProvider<StartAppNetwork.StartAppParams> {

    public StartAppNetwork(AdNetworkInfo adNetworkInfo) {
        super(adNetworkInfo);
    }

    @Nullable
    @Override
    public BannerAdData createBannerAd(AdPlacement adPlacement) {
        return new StartAppBannerAd(this);
    }

    @Nullable
    @Override
    public MrecAdData createMrecAd(AdPlacement adPlacement) {
        return new StartAppMrecAd(this);
    }

    @Nullable
    @Override
    public VideoAdData createVideoAd(AdPlacement adPlacement) {
        return new StartAppVideoAd(this);
    }

    @Nullable
    @Override
    public InterstitialAdData createInterstitialAd(AdPlacement adPlacement) {
        return new StartAppInterstitialAd(this);
    }

    @Nullable
    @Override
    public VideoAdData createRewardedVideoAd(AdPlacement adPlacement) {
        return new StartAppRewardedVideoAd(this);
    }

    @Nullable
    @Override
    public NativeAdUnit createNativeAd(AdPlacement adPlacement) {
        return new StartAppNativeLoader(this);
    }

    @Override
    public String getVersion() {
        return "3.12.2";
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdObject2 adObject, @NonNull AdPlacement adPlacement, @NonNull InitializeCallback<StartAppParams> callback) {

        String appId = adPlacement.getParams().getString("app_id");
        // dev_id and pf are optional reads, while app_id uses the plain getter. When pf is absent
        // it falls back to 0, which later means no price floor.
        String devId = adPlacement.getParams().optString("dev_id");
        double pf = adPlacement.getParams().optDouble("pf", 0);

        // A null or empty developer id selects the init overload that takes only the app id. Both
        // overloads receive freshly built preferences.
        if (!TextUtils.isEmpty(devId)) {
            StartAppSDK.init(activity, devId, appId, buildPreferences(activity), false);
        } else {
            StartAppSDK.init(activity, appId, buildPreferences(activity), false);
        }

        // Unlike the Mintegral adapter, consent is sent after SDK init here.
        setUserConsent(activity);
        // Runs on every initialize, not only the first.
        StartAppAd.disableSplash();

        callback.onSuccess(new StartAppParams(pf));
    }

    /**
     * Returns an empty preferences object when the user is child-directed or has no profile. Age
     * is set only when positive, and gender only when it maps to a value.
     */
    private SDKAdPreferences buildPreferences(Context context) {
        SDKAdPreferences preferences = new SDKAdPreferences();
        if (!ChildDirectedTreatment.isChildDirected()) {
            UserSettings userProfile = getUserProfile(context);
            if (userProfile != null) {
                Integer age = userProfile.getAge();
                if (age != null && age > 0) {
                    preferences.setAge(userProfile.getAge());
                }
                SDKAdPreferences.Gender gender = toStartAppGender(userProfile.getGender());
                if (gender != null) {
                    preferences.setGender(gender);
                }
            }
        }
        return preferences;
    }

    @VisibleForTesting
    public void setUserConsent(Context context) {
        if (isPrivacyEnabled()) {
            // The timestamp is taken at the moment of this call, so each initialize sends a new
            // consent time along with the current consent state.
            StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), ConsentManager.isConsentGiven());
        }
    }

    /**
     * Meant for each ad request. A positive pf becomes the minimum CPM, so pf 0.5 calls
     * setMinCpm(0.5), while the default 0 or any negative value sets no floor.
     */
    public void applyAdPreferences(Context context, AdPreferences adPreferences, StartAppParams params) {
        if (params.pf > 0) {
            adPreferences.setMinCpm(params.pf);
        }
        // Applies the same targeting rules as buildPreferences, but to the per-request
        // preferences: nothing for child-directed users or a missing profile, and only ages above
        // 0.
        if (!ChildDirectedTreatment.isChildDirected()) {
            UserSettings userProfile = getUserProfile(context);
            if (userProfile != null) {
                Integer age = userProfile.getAge();
                if (age != null) {
                    if (age > 0) {
                        adPreferences.setAge(age);
                    }
                }

                SDKAdPreferences.Gender gender = toStartAppGender(userProfile.getGender());
                if (gender != null) {
                    adPreferences.setGender(gender);
                }
            }
        }
    }

    /**
     * Returns null for a null gender or any value other than MALE and FEMALE. Callers skip
     * setGender on null.
     */
    @Nullable
    private SDKAdPreferences.Gender toStartAppGender(@Nullable UserSettings.Gender gender) {
        if (gender != null) {
            switch (gender) {
                case MALE:
                    return SDKAdPreferences.Gender.MALE;
                case FEMALE:
                    return SDKAdPreferences.Gender.FEMALE;
            }
        }
        return null;
    }

    public static class StartAppNetworkInfo extends AdNetworkInfo {


        @Override
        public String getName() {
            return "startapp";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("com.startapp.android.publish.adsCommon.activities.FullScreenActivity").build(),
                    new ActivityInfo.Builder("com.startapp.android.publish.adsCommon.activities.OverlayActivity").build(),
                    new ActivityInfo.Builder("com.startapp.android.publish.ads.list3d.List3DActivity").build()
            };
        }

        @Override
        public String[] getAdClasses() {
            return new String[]{
                    "com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard",
                    "com.startapp.android.publish.adsCommon.Ad",
                    "com.startapp.android.publish.adsCommon.StartAppAd"
            };
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getServices() {
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                add(new Pair<String, Pair<String, String>>("com.startapp.android.publish.common.metaData.PeriodicMetaDataService", null));
                add(new Pair<String, Pair<String, String>>("com.startapp.android.publish.common.metaData.InfoEventService", null));
                // Evaluated on the running device each time the list is built. PeriodicJobService
                // is listed only on API 21 (LOLLIPOP) or later, so older devices get two services.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    add(new Pair<String, Pair<String, String>>("com.startapp.android.publish.common.metaData.PeriodicJobService", null));
                }
            }};
        }

        @Override
        public String[] getReceivers() {
            return new String[] {
                    "com.startapp.android.publish.common.metaData.BootCompleteListener"
            };
        }

        @Override
        public AdUnitProvider getAdNetwork() {
            return createAdNetwork();
        }

        public StartAppNetwork createAdNetwork() {
            return new StartAppNetwork(this);
        }

    }

    /**
     * The private constructor lets only StartAppNetwork create it. pf is package-visible so
     * applyAdPreferences and tests can read it.
     */
    public static final class StartAppParams {

        @VisibleForTesting
        final double pf;

        private StartAppParams(double pf) {
            this.pf = pf;
        }
    }
}
