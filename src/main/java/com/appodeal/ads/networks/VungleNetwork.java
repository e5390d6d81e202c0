/*
 * Adapts the Vungle SDK. initialize reads "placement_id" and pushes consent. If Vungle is not yet
 * initialized, it initializes it with "app_id" and reports the placement id from the init
 * callback; otherwise it reports the placement id at once. Video and rewarded video adapters are
 * created per call. The nested info class lists the activities and class names for the network.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.AdPlacement;
import com.appodeal.ads.InitializeCallback;
import com.appodeal.ads.AdUnitProvider;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.FailReason;
import com.appodeal.ads.AdNetworkInfo;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.f.VungleAdapter;
import com.appodeal.ads.h.VungleRewardedAdapter;
import com.appodeal.ads.utils.ActivityInfo;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

public class VungleNetwork extends AdUnitProvider<VungleNetwork.VunglePlacementParams> {

    public VungleNetwork(AdNetworkInfo networkInfo) {
        super(networkInfo);
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdObject2 adObject, @NonNull AdPlacement adPlacement, @NonNull final InitializeCallback<VunglePlacementParams> callback) {
        final String placement = adPlacement.getParams().getString("placement_id");
        // Consent is sent before the initialized check, so it is sent again on every initialize,
        // not only the first.
        applyConsent();

        if (!Vungle.isInitialized()) {
            // "app_id" is read only on this path; once Vungle reports that it is initialized, the
            // key is not read again.
            Vungle.init(adPlacement.getParams().getString("app_id"), activity.getApplicationContext(), new InitCallback() {
                @Override
                public void onError(Throwable throwable) {
                    // Every init error, whatever the throwable, reaches the callback as NoFill,
                    // and the throwable itself is not passed on.
                    callback.onFailure(FailReason.NoFill);
                }

                @Override
                public void onSuccess() {
                    callback.onSuccess(new VunglePlacementParams(placement));
                }

                // Auto-cache notifications are ignored here.
                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                }
            });
        } else {
            callback.onSuccess(new VunglePlacementParams(placement));
        }
    }

    @VisibleForTesting
    public void applyConsent() {
        if (isPrivacyEnabled()) {
            // The consent flag maps to OPTED_IN when consent is given and OPTED_OUT otherwise.
            Vungle.updateConsentStatus(ConsentManager.isConsentGiven() ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "");
        }
    }

    @Nullable
    @Override
    public VideoAdData createVideoAd(AdPlacement adPlacement) {
        return new VungleAdapter(this);
    }

    @Nullable
    @Override
    public VideoAdData createRewardedVideoAd(AdPlacement adPlacement) {
        return new VungleRewardedAdapter(this);
    }

    @Override
    public String getVersion() {
        return "6.3.24";
    }

    /**
     * Holds the placement id read in initialize, so adapters use the value from the latest call.
     */
    public static final class VunglePlacementParams {
        public final String placement;

        VunglePlacementParams(String placement) {
            this.placement = placement;
        }
    }

    public static class VungleNetworkInfo extends AdNetworkInfo {

        @Override
        public String getName() {
            return "vungle";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{new ActivityInfo.Builder("com.vungle.warren.ui.VungleActivity")
                    .build(), new ActivityInfo.Builder("com.vungle.warren.ui.VungleWebViewActivity")
                    .build(), new ActivityInfo.Builder("com.vungle.warren.ui.VungleFlexViewActivity")
                    .build()};
        }

        @Override
        public String[] getAdClasses() {
            return new String[]{"com.vungle.warren.Vungle",
                    "com.moat.analytics.mobile.vng.MoatOptions",
                    "retrofit2.converter.gson.GsonConverterFactory",
                    "com.tonyodev.fetch.Fetch",
                    "okhttp3.logging.HttpLoggingInterceptor",
                    "okhttp3.HttpUrl",
                    "okio.Okio",
                    "retrofit2.Retrofit"};
        }

        /**
         * getAdNetwork() delegates here, so both return a new adapter on each call.
         */
        public VungleNetwork createAdapter() {
            return new VungleNetwork(this);
        }

        @Override
        public AdUnitProvider getAdNetwork() {
            return createAdapter();
        }
    }
}
