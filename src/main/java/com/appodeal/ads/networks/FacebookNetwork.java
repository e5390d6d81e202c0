/*
 * Connects the network SDK to the AdUnitProvider framework for banner, MREC, video, interstitial
 * and native formats. Each create method returns a wrapper bound to this provider. initialize
 * checks the API level, applies SDK settings and hands the placement's facebook_key to the
 * callback inside FacebookParams. SDK initialization and test-ad setup run once per process
 * through a static flag, while child-directed and mediation settings are reapplied on every call.
 * The nested info class lists the manifest entries and classes the integration relies on, and
 * builds new providers.
 */
package com.appodeal.ads.networks;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.appodeal.ads.AdNetworkInfo;
import com.appodeal.ads.AdObject2;
import com.appodeal.ads.AdPlacement;
import com.appodeal.ads.AdUnitProvider;
import com.appodeal.ads.AppodealSettings;
import com.appodeal.ads.BannerAdData;
import com.appodeal.ads.ChildDirectedTreatment;
import com.appodeal.ads.FailReason;
import com.appodeal.ads.InitializeCallback;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.MrecAdData;
import com.appodeal.ads.NativeAdUnit;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.banner.FacebookBannerAd;
import com.appodeal.ads.interstitial.FacebookInterstitialAd;
import com.appodeal.ads.mrec.FacebookMrecAd;
import com.appodeal.ads.native_ad.NativeFacebookLoader;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.utils.ClassRequirement;
import com.appodeal.ads.video.FacebookVideoAd;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;
import java.util.List;

public class FacebookNetwork extends AdUnitProvider<FacebookNetwork.FacebookParams> {

    /**
     * Static, so it is shared by every instance in the process. The first initialize call that
     * passes the API-level check sets it, and later calls skip SDK initialization and test-ad
     * setup.
     */
    private static boolean initialized = false;

    public FacebookNetwork(AdNetworkInfo adNetworkInfo) {
        super(adNetworkInfo);
    }

    @Nullable
    @Override
    public BannerAdData createBannerAd(AdPlacement adPlacement) {
        return new FacebookBannerAd(this);
    }

    @Nullable
    @Override
    public MrecAdData createMrecAd(AdPlacement adPlacement) {
        return new FacebookMrecAd(this);
    }

    @Nullable
    @Override
    public VideoAdData createVideoAd(AdPlacement adPlacement) {
        return new FacebookVideoAd(this);
    }

    @Nullable
    @Override
    public InterstitialAdData createInterstitialAd(AdPlacement adPlacement) {
        return new FacebookInterstitialAd(this);
    }

    @Nullable
    @Override
    public NativeAdUnit createNativeAd(AdPlacement adPlacement) {
        return new NativeFacebookLoader(this);
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdObject2 adObject, @NonNull AdPlacement adPlacement, @NonNull InitializeCallback<FacebookParams> callback) {
        // ICE_CREAM_SANDWICH_MR1 is API 15. Below that the callback gets InternalError and returns
        // before any parameter is read or any SDK setting is touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            callback.onFailure(FailReason.InternalError);
            return;
        }

        String facebookKey = adPlacement.getParams().getString("facebook_key");

        // This runs before the once-only block, so a change in the child-directed state reaches
        // the SDK on every later initialization.
        AdSettings.setIsChildDirected(ChildDirectedTreatment.isChildDirected());
        if (!initialized) {
            initialized = true;
            AudienceNetworkAds.initialize(activity);
            // Checked only inside the once-only block, so turning testMode on after the first
            // initialization has no effect here.
            if (AppodealSettings.testMode) {
                AdSettings.setTestAdType(AdSettings.TestAdType.DEFAULT);
            }
        }
        // A null or empty mediation service name is skipped, so nothing is sent to the SDK for it.
        if (!TextUtils.isEmpty(adPlacement.getMediationService())) {
            AdSettings.setMediationService(adPlacement.getMediationService());
        }
        // Success is reported right away; no completion listener is passed to the SDK initialize
        // call above.
        callback.onSuccess(new FacebookParams(facebookKey));
    }

    @Override
    public String getVersion() {
        return "5.2.0";
    }

    /**
     * Describes the permissions, activities, services, ad classes and required classes the
     * integration declares for this network.
     */
    public static class FacebookNetworkInfo extends AdNetworkInfo {

        @Override
        public String getName() {
            return "facebook";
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
                    new ActivityInfo.Builder("com.facebook.ads.AudienceNetworkActivity").build(),
                    new ActivityInfo.Builder("com.facebook.ads.internal.ipc.RemoteANActivity").build(),
            };
        }

        @Override
        public String[] getAdClasses() {
            return new String[]{
                    "com.facebook.ads.AdView",
                    "com.facebook.ads.NativeAd",
                    "com.facebook.ads.NativeBannerAd",
                    "com.facebook.ads.InterstitialAd",
                    "com.facebook.ads.RewardedVideoAd"
            };
        }

        @Override
        public ClassRequirement[] getRequiredClasses() {
            return new ClassRequirement[]{
                    new ClassRequirement("android.support.v7.widget.RecyclerView", "Required for Fullscreen and Native ads")
            };
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getServices() {
            // The double-brace anonymous ArrayList subclass fills the list when it is built. Both
            // service entries carry a null second element.
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                add(new Pair<String, Pair<String, String>>("com.facebook.ads.internal.ipc.AdsProcessPriorityService", null));
                add(new Pair<String, Pair<String, String>>("com.facebook.ads.internal.ipc.AdsMessengerService", null));
            }};
        }

        /**
         * Returns a new provider on each call. getAdNetwork delegates here, so both paths give
         * fresh instances.
         */
        public FacebookNetwork createAdNetwork() {
            return new FacebookNetwork(this);
        }

        @Override
        public AdUnitProvider getAdNetwork() {
            return createAdNetwork();
        }
    }

    /**
     * Immutable holder for the key read in initialize. Its package-private constructor keeps
     * construction inside this package.
     */
    public static final class FacebookParams {

        public final String facebookKey;

        FacebookParams(String facebookKey) {
            this.facebookKey = facebookKey;
        }
    }
}
