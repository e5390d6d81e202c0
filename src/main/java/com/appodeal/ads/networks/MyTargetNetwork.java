/*
 * Connects the network SDK to the AdUnitProvider framework for banner, MREC, video, interstitial,
 * rewarded video and native formats. initialize reads an integer slot id, applies the consent
 * state and returns the slot id inside MyTargetParams. applyUserParams is public for filling a
 * CustomParams object. It always sets the age-restriction flag, adds age and gender only when the
 * user is not child-directed, and adds the mediation name when one is given. The nested info class
 * lists manifest entries and required classes.
 */
package com.appodeal.ads.networks;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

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
import com.appodeal.ads.banner.MyTargetBannerAd;
import com.appodeal.ads.interstitial.MyTargetInterstitialAd;
import com.appodeal.ads.mrec.MyTargetMrecAd;
import com.appodeal.ads.native_ad.MyTargetNativeLoader;
import com.appodeal.ads.rewarded_video.MyTargetRewardedVideoAd;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.utils.ClassRequirement;
import com.appodeal.ads.video.MyTargetVideoAd;
import com.my.target.common.CustomParams;
import com.my.target.common.MyTargetPrivacy;

public class MyTargetNetwork extends AdUnitProvider<MyTargetNetwork.MyTargetParams> {

    public MyTargetNetwork(AdNetworkInfo adNetworkInfo) {
        super(adNetworkInfo);
    }

    @Nullable
    @Override
    public BannerAdData createBannerAd(AdPlacement adPlacement) {
        return new MyTargetBannerAd(this);
    }

    @Nullable
    @Override
    public MrecAdData createMrecAd(AdPlacement adPlacement) {
        return new MyTargetMrecAd(this);
    }

    @Nullable
    @Override
    public VideoAdData createVideoAd(AdPlacement adPlacement) {
        return new MyTargetVideoAd(this);
    }

    @Nullable
    @Override
    public InterstitialAdData createInterstitialAd(AdPlacement adPlacement) {
        return new MyTargetInterstitialAd(this);
    }

    @Nullable
    @Override
    public VideoAdData createRewardedVideoAd(AdPlacement adPlacement) {
        return new MyTargetRewardedVideoAd(this);
    }

    @Nullable
    @Override
    public NativeAdUnit createNativeAd(AdPlacement adPlacement) {
        return new MyTargetNativeLoader(this);
    }

    @Override
    public String getVersion() {
        return "5.3.8";
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdObject2 adObject, @NonNull AdPlacement adPlacement, @NonNull InitializeCallback<MyTargetParams> callback) {
        // Read as an int, so the slot id reaches MyTargetParams as a number and not as text.
        int slotId = adPlacement.getParams().getInt("mailru_slot_id");

        // Consent is pushed on every initialize, so a change in the consent state is picked up the
        // next time a placement initializes.
        applyPrivacy();

        callback.onSuccess(new MyTargetParams(slotId));
    }

    @VisibleForTesting
    public void applyPrivacy() {
        // When privacy handling is off, no consent value is set here.
        if (isPrivacyEnabled()) {
            MyTargetPrivacy.setUserConsent(ConsentManager.isConsentGiven());
        }
    }

    public void applyUserParams(Context context, CustomParams customParams, @Nullable String mediation) {
        // The flag is set on every call, to false as well as true, so a change in the
        // child-directed state replaces the earlier value.
        MyTargetPrivacy.setUserAgeRestricted(ChildDirectedTreatment.isChildDirected());
        if (!ChildDirectedTreatment.isChildDirected()) {
            UserSettings userProfile = getUserProfile(context);
            if (userProfile != null) {
                Integer age = userProfile.getAge();
                // Any non-null age is passed, including 0 or negative values. The Mintegral and
                // StartApp adapters drop those.
                if (age != null) {
                    customParams.setAge(age);
                }
                UserSettings.Gender gender = userProfile.getGender();
                if (gender != null) {
                    customParams.setGender(toMyTargetGender(gender));
                }
            }
        }
        // Runs outside the child-directed check, so the mediation name is sent even for
        // child-directed users.
        setMediationParam(customParams, mediation);
    }

    private void setMediationParam(CustomParams customParams, @Nullable String mediation) {
        // TextUtils.isEmpty is true for both null and an empty string, so neither adds a mediation
        // entry.
        if (!TextUtils.isEmpty(mediation)) {
            customParams.setCustomParam("mediation", mediation);
        }
    }

    /**
     * MALE gives 1 and FEMALE gives 2. Any other enum value falls to the default and gives 0.
     */
    private static int toMyTargetGender(@NonNull UserSettings.Gender gender) {
        switch (gender) {
            case MALE:
                return 1;
            case FEMALE:
                return 2;
            default:
                return 0;
        }
    }

    public static class MyTargetNetworkInfo extends AdNetworkInfo {

        @Override
        public String getName() {
            return "my_target";
        }

        @Override
        public String[] getPermissions() {
            return new String[] {
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
            };
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("com.my.target.common.MyTargetActivity").build()
            };
        }

        @Override
        public String[] getAdClasses() {
            return new String[]{
                    "com.my.target.ads.MyTargetView",
                    "com.my.target.ads.InterstitialAd",
                    "com.my.target.nativeads.NativeAd",
                    "com.my.target.common.MyTargetPrivacy",
            };
        }

        @Override
        public ClassRequirement[] getRequiredClasses() {
            // RecyclerView is checked without a custom message. The two ExoPlayer classes carry
            // messages that explain which feature fails without them.
            return new ClassRequirement[]{
                    new ClassRequirement("android.support.v7.widget.RecyclerView"),
                    new ClassRequirement("com.google.android.exoplayer2.ExoPlayer", "ExoPlayer not found. Check MyTarget integration"),
                    new ClassRequirement("com.google.android.exoplayer2.source.hls.HlsMediaSource", "HLS format not supported. Check MyTarget integration")
            };
        }

        public MyTargetNetwork createAdNetwork() {
            return new MyTargetNetwork(this);
        }

        @Override
        public AdUnitProvider getAdNetwork() {
            return createAdNetwork();
        }

    }

    /**
     * Immutable holder for the mailru_slot_id value, created only by initialize within this
     * package.
     */
    public static final class MyTargetParams {

        public final int slotId;

        MyTargetParams(int slotId) {
            this.slotId = slotId;
        }
    }
}
