package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.AdPlacement;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdUnitProvider;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.FailReason;
import com.appodeal.ads.NetworkInfo;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.f.VungleAdapter;
import com.appodeal.ads.h.VungleRewardedAdapter;
import com.appodeal.ads.utils.ActivityInfo;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import org.json.JSONException;

/**
 * Adapter that initializes Vungle and passes the placement id to the ad loaders.
 */
public class VungleNetwork extends AdUnitProvider<VungleNetwork.VunglePlacementParams> {

    public VungleNetwork(NetworkInfo networkInfo) {
        super(networkInfo);
    }

    @Override
    protected void a(@NonNull Activity activity, @NonNull AdObject2 adObject, @NonNull AdPlacement adPlacement, @NonNull final AdRequestCallback<VunglePlacementParams> callback) {
        // placement_id is passed on as read, with no emptiness check at this step.
        final String placement = adPlacement.e().getString("placement_id");
        // Consent is applied before init, so the first init already carries it. It is applied
        // again on every later request.
        applyConsent();

        // init runs only while Vungle reports it is not initialized. Afterwards, params are
        // delivered synchronously on this thread.
        if (!Vungle.isInitialized()) {
            // app_id is read only for init and is not stored in the params.
            Vungle.init(adPlacement.e().getString("app_id"), activity.getApplicationContext(), new InitCallback() {
                @Override
                public void onError(Throwable throwable) {
                    // Every init error, whatever its cause, is reported as NoFill.
                    callback.a(FailReason.NoFill);
                }

                @Override
                public void onSuccess() {
                    try {
                        callback.a(new VunglePlacementParams(placement));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.a(FailReason.IncorrectAdunit);
                    }
                }

                // Auto-cache notices are ignored. Only init success or error drives the callback.
                @Override
                public void onAutoCacheAdAvailable(String s) {
                }
            });
        } else {
            callback.a(new VunglePlacementParams(placement));
        }
    }

    @VisibleForTesting
    public void applyConsent() {
        if (m()) {
            Vungle.updateConsentStatus(ConsentManager.d() ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "");
        }
    }

    @Nullable
    @Override
    public VideoAdData e(AdPlacement adPlacement) {
        return new VungleAdapter(this);
    }

    @Nullable
    @Override
    public VideoAdData f(AdPlacement adPlacement) {
        return new VungleRewardedAdapter(this);
    }

    @Override
    public String a() {
        // The version is a literal rather than a query to Vungle, so it does not follow the linked
        // SDK by itself.
        return "6.3.24";
    }

    public static final class VunglePlacementParams {
        public final String placement;

        VunglePlacementParams(String zoneId) {
            this.placement = zoneId;
        }
    }

    public static class VungleNetworkInfo extends NetworkInfo {

        @Override
        public String a() {
            return "vungle";
        }

        @Override
        public ActivityInfo[] c() {
            return new ActivityInfo[]{new ActivityInfo.ActivityInfoBuilder("com.vungle.warren.ui.VungleActivity")
                    .a(), new ActivityInfo.ActivityInfoBuilder("com.vungle.warren.ui.VungleWebViewActivity")
                    .a(), new ActivityInfo.ActivityInfoBuilder("com.vungle.warren.ui.VungleFlexViewActivity")
                    .a()};
        }

        @Override
        public String[] d() {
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
         * j() delegates here, so both return a new adapter on each call.
         */
        public VungleNetwork createAdapter() {
            return new VungleNetwork(this);
        }

        @Override
        public AdUnitProvider j() {
            return createAdapter();
        }
    }
}
