/*
 * Adapts the Tapjoy SDK. initialize checks that "sdk_key" and "placement" are non-empty, binds the
 * Activity, pushes the age and consent flags, then connects in limited mode unless already
 * connected. The callback receives the placement name, synchronously if already connected and
 * otherwise from the connect listener. Adapters can tag a TJPlacement through applyMediation.
 * Logging and the version go straight to the static Tapjoy API.
 */
package com.appodeal.ads.networks;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.AdPlacement;
import com.appodeal.ads.InitializeCallback;
import com.appodeal.ads.AdUnitProvider;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.ChildDirectedTreatment;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.FailReason;
import com.appodeal.ads.AdNetworkInfo;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.f.TapjoyAdapter;
import com.appodeal.ads.h.TapjoyRewardedAdapter;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.utils.Log;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

public class TapjoyNetwork extends AdUnitProvider<TapjoyNetwork.TapjoyPlacementParams> {

    public TapjoyNetwork(AdNetworkInfo networkInfo) {
        super(networkInfo);
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdObject2 adObject, @NonNull AdPlacement adPlacement, @NonNull final InitializeCallback<TapjoyPlacementParams> callback) {
        final String sdkKey = adPlacement.getParams().getString("sdk_key");
        final String placement = adPlacement.getParams().getString("placement");
        // A missing or empty key or placement fails with IncorrectAdunit before any SDK call, and
        // the log line shows both values.
        if (TextUtils.isEmpty(sdkKey) || TextUtils.isEmpty(placement)) {
            Log.log("Network", "Error", String.format("missing Tapjoy key(%s) or placement(%s)", sdkKey, placement));
            callback.onFailure(FailReason.IncorrectAdunit);
            return;
        }
        // The Activity is set on every initialize, including when the SDK is already connected.
        Tapjoy.setActivity(activity);

        // Age and consent are applied before the connection check, so they are sent again on every
        // valid initialize.
        applyAgeRestriction();
        applyConsent();
        // When not yet connected, success is reported only from the listener, and a connect
        // failure is reported as InternalError.
        if (!Tapjoy.isLimitedConnected()) {
            Tapjoy.limitedConnect(activity.getApplicationContext(), sdkKey, new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    callback.onSuccess(new TapjoyPlacementParams(placement));
                }

                @Override
                public void onConnectFailure() {
                    callback.onFailure(FailReason.InternalError);
                }
            });
        } else {
            callback.onSuccess(new TapjoyPlacementParams(placement));
        }
    }

    @VisibleForTesting
    public void applyConsent () {
        // User consent is sent as "1" or "0" only when isPrivacyEnabled() holds. The GDPR subject flag below is
        // sent unconditionally.
        if (isPrivacyEnabled()) {
            Tapjoy.setUserConsent(ConsentManager.isConsentGiven() ? "1" : "0");
        }
        Tapjoy.subjectToGDPR(ConsentManager.isSubjectToGdpr());
    }

    /**
     * Does nothing for a null or empty name; otherwise the placement is tagged with the mediation
     * name and Appodeal's version as its adapter version.
     */
    public void applyMediation (TJPlacement tjPlacement, @Nullable String mediation) {
        if (!TextUtils.isEmpty(mediation)) {
            tjPlacement.setMediationName(mediation);
            tjPlacement.setAdapterVersion(Appodeal.getVersion());
        }
    }

    private void applyAgeRestriction() {
        Tapjoy.belowConsentAge(ChildDirectedTreatment.isChildDirected());
    }

    @Nullable
    @Override
    public VideoAdData createVideoAd(AdPlacement adPlacement) {
        return new TapjoyAdapter(this);
    }

    @Nullable
    @Override
    public VideoAdData createRewardedVideoAd(AdPlacement adPlacement) {
        return new TapjoyRewardedAdapter(this);
    }

    @Override
    public void setLogging(boolean logging) {
        // Goes through the static Tapjoy API rather than any per-provider state.
        Tapjoy.setDebugEnabled(logging);
    }

    @Override
    public String getVersion() {
        return Tapjoy.getVersion();
    }

    /**
     * Holds only the placement name; initialize never builds it with an empty name, because that
     * case returns earlier.
     */
    public static final class TapjoyPlacementParams {
        public final String placement;

        TapjoyPlacementParams(String placement) {
            this.placement = placement;
        }
    }

    /**
     * Describes the network: its name, two permissions, four activity and handler classes and one
     * class name. getAdNetwork returns a new provider on each call.
     */
    public static class TapjoyNetworkInfo extends AdNetworkInfo {

        @Override
        public String getName() {
            return "tapjoy";
        }

        @Override
        public String[] getPermissions() {
            return new String[]{Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE};
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{new ActivityInfo.Builder("com.tapjoy.TJContentActivity")
                    .build(), new ActivityInfo.Builder("com.tapjoy.TJAdUnitActivity")
                    .build(), new ActivityInfo.Builder("com.tapjoy.mraid.view.ActionHandler")
                    .build(), new ActivityInfo.Builder("com.tapjoy.mraid.view.Browser")
                    .build()};
        }

        @Override
        public String[] getAdClasses() {
            return new String[]{"com.tapjoy.Tapjoy"};
        }

        @Override
        public AdUnitProvider getAdNetwork() {
            return new TapjoyNetwork(this);
        }
    }
}
