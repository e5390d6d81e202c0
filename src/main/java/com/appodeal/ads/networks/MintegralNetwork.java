/*
 * Connects the network SDK to the AdUnitProvider framework for rewarded video, interstitial,
 * native and video formats. initialize reads three placement values and clears a global SDK
 * constant. It then sends the consent state, initializes the SDK with a configuration map built
 * from the app id and key, and reports user targeting. Only the unit id travels on to the ad
 * wrappers, inside MintegralParams. Consent is applied before init and the user report after it.
 * The nested info class lists the manifest entries and classes the integration relies on.
 */
package com.appodeal.ads.networks;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Pair;

import com.appodeal.ads.AdNetworkInfo;
import com.appodeal.ads.AdObject2;
import com.appodeal.ads.AdPlacement;
import com.appodeal.ads.AdUnitProvider;
import com.appodeal.ads.ChildDirectedTreatment;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.InitializeCallback;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.NativeAdUnit;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.interstitial.MintegralInterstitialAd;
import com.appodeal.ads.native_ad.MintegralNativeLoader;
import com.appodeal.ads.rewarded_video.MintegralRewardedVideoAd;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.video.MintegralVideoAd;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.MIntegralUser;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MintegralNetwork extends AdUnitProvider<MintegralNetwork.MintegralParams> {

    /**
     * Both flags start false and change only through the setters below.
     */
    private boolean childDirected = false;
    private boolean userConsent = false;

    public MintegralNetwork(AdNetworkInfo adNetworkInfo) {
        super(adNetworkInfo);
    }

    @Nullable
    @Override
    public VideoAdData createRewardedVideoAd(AdPlacement adPlacement) {
        return new MintegralRewardedVideoAd(this);
    }

    @Nullable
    @Override
    public InterstitialAdData createInterstitialAd(AdPlacement adPlacement) {
        return new MintegralInterstitialAd(this);
    }

    @Nullable
    @Override
    public NativeAdUnit createNativeAd(AdPlacement adPlacement) {
        return new MintegralNativeLoader(this);
    }

    @Nullable
    @Override
    public VideoAdData createVideoAd(AdPlacement adPlacement) {
        return new MintegralVideoAd(this);
    }

    public void setChildDirected(boolean childDirected) {
        this.childDirected = childDirected;
    }

    public boolean isChildDirected() {
        return childDirected;
    }

    public void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public boolean hasUserConsent() {
        return userConsent;
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdObject2 adObject, @NonNull AdPlacement adPlacement, @NonNull InitializeCallback<MintegralParams> callback) {

        // Only unitId leaves this method. appId and appKey are used solely to build the SDK
        // configuration map.
        String unitId = adPlacement.getParams().getString("unit_id");
        String appId = adPlacement.getParams().getString("app_id");
        String appKey = adPlacement.getParams().getString("api_key");

        // This is a static field on the SDK constants class, so the change applies process-wide.
        // It is set before init so it is already in place when the SDK starts.
        MIntegralConstans.INIT_UA_IN = false;
        // Called before sdk.init, so the SDK has the consent state when it initializes.
        setUserPrivacy(activity);

        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, String> configMap = sdk.getMTGConfigurationMap(appId, appKey);
        // Passes the application context rather than the activity, so the SDK is not handed a
        // context tied to the activity's lifetime.
        sdk.init(configMap, activity.getApplicationContext());
        // Targeting is reported only after init has been called on the same SDK instance.
        reportUser(activity);

        callback.onSuccess(new MintegralParams(unitId));
    }

    @Override
    public String getVersion() {
        return "MAL_9.11.01";
    }

    @VisibleForTesting
    public void setUserPrivacy(Context context) {
        // When privacy handling is off, no privacy call reaches the SDK at all.
        if (isPrivacyEnabled()) {
            // The consent flag maps to 1 (switch on) when consent is given and 0 otherwise. Nothing
            // is sent when privacy handling is disabled.
            MIntegralSDKFactory.getMIntegralSDK().setUserPrivateInfoType(context, "authority_all_info", ConsentManager.isConsentGiven() ? 1 : 0);
        }
    }

    /**
     * For child-directed users nothing is reported. Otherwise a user object is always reported,
     * even an empty one when no profile exists.
     */
    private void reportUser(Context context) {
        if (!ChildDirectedTreatment.isChildDirected()) {
            MIntegralUser user = new MIntegralUser();

            UserSettings userProfile = getUserProfile(context);
            if (userProfile != null) {
                UserSettings.Gender gender = userProfile.getGender();
                if (gender != null) {
                    // Female maps to 2 and male to 1. Any other gender value leaves the gender
                    // unset on the reported user.
                    if (gender == UserSettings.Gender.FEMALE) {
                        user.setGender(2);
                    } else if (gender == UserSettings.Gender.MALE) {
                        user.setGender(1);
                    }
                }

                Integer age = userProfile.getAge();
                // Ages of zero or below are dropped, so an age of 0 is never reported.
                if (age != null && age > 0) {
                    user.setAge(age);
                }

                // Device location from getLocation takes priority. Profile coordinates are the
                // fallback and are used only when both latitude and longitude are present,
                // converted with floatValue.
                Location location = getLocation(context);
                if (location != null) {
                    user.setLat(location.getLatitude());
                    user.setLng(location.getLongitude());

                } else if (userProfile.getLongitude() != null && userProfile.getLatitude() != null) {
                    user.setLat(userProfile.getLatitude().floatValue());
                    user.setLng(userProfile.getLongitude().floatValue());
                }

            }

            MIntegralSDKFactory.getMIntegralSDK().reportUser(user);
        }
    }

    public static class MintegralNetworkInfo extends AdNetworkInfo {

        @Override
        public String getName() {
            return "mintegral";
        }

        @Override
        public String[] getPermissions() {
            return new String[]{
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE
            };
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("com.mintegral.msdk.activity.MTGCommonActivity").build(),
                    new ActivityInfo.Builder("com.mintegral.msdk.reward.player.MTGRewardVideoActivity").build(),
                    new ActivityInfo.Builder("com.mintegral.msdk.interstitial.view.MTGInterstitialActivity").build(),
            };
        }

        @Override
        public String[] getAdClasses() {
            return new String[]{
                    "com.mintegral.msdk.out.MTGInterstitialHandler",
                    "com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler",
                    "com.mintegral.msdk.out.MtgNativeHandler",
                    "com.mintegral.msdk.out.MTGRewardVideoHandler",
                    "org.apache.http.HttpResponse",
            };
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getServices() {
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                add(new Pair<String, Pair<String, String>>("com.mintegral.msdk.shell.MTGService", null));
            }};
        }

        @Override
        public String[] getReceivers() {
            return new String[] {
                    "com.mintegral.msdk.click.AppReceiver",
            };
        }

        /**
         * Unlike the other info classes, this builds the provider directly, with no separate
         * createAdNetwork method.
         */
        @Override
        public AdUnitProvider getAdNetwork() {
            return new MintegralNetwork(this);
        }

    }

    /**
     * Immutable holder for the placement's unit_id, created only by initialize within this
     * package.
     */
    public static final class MintegralParams {

        public final String unitId;

        MintegralParams(String unitId) {
            this.unitId = unitId;
        }
    }

}
