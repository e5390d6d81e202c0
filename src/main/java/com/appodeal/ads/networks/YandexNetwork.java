package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Pair;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.AdPlacement;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdUnitProvider;
import com.appodeal.ads.AppodealUtils;
import com.appodeal.ads.BannerAdData;
import com.appodeal.ads.ChildDirectedTreatment;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.FailReason;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.MrecAdData;
import com.appodeal.ads.NetworkInfo;
import com.appodeal.ads.UserData;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.c.YandexLoader;
import com.appodeal.ads.d.YandexNativeAdapter;
import com.appodeal.ads.h.YandexRewardedAdapter;
import com.appodeal.ads.b.YandexBannerAdapter;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.utils.Version;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class YandexNetwork extends AdUnitProvider<YandexNetwork.YandexRequestParams> {

    public YandexNetwork(NetworkInfo networkInfo) {
        super(networkInfo);
    }

    @Override
    protected void a(@NonNull Activity context, @NonNull AdObject2 adObject, @NonNull AdPlacement adPlacement, @NonNull AdRequestCallback<YandexRequestParams> callback) {
        // If isMetricaSupported() does not hold, the request fails with InternalError. In that
        // case Metrica is not activated and no AdRequest is built.
        if (!isMetricaSupported()) {
            callback.a(FailReason.InternalError);
            return;
        }
        String metricaKey = adPlacement.e().getString("metrica_id");
        final String blockId = adPlacement.e().getString("block_id");
        // Metrica is activated on every request with the metrica_id key. block_id is only
        // forwarded.
        YandexMetrica.activate(context, YandexMetricaConfig.newConfigBuilder(metricaKey).build());

        final AdRequest adRequest = createAdRequest(context);
        // No failure path follows the version check, so success is always reported synchronously.
        callback.a(new YandexRequestParams(blockId, adRequest));
    }

    @VisibleForTesting
    public void applyConsent() {
        if (m()) {
            MobileAds.setUserConsent(ConsentManager.d());
        }
    }

    private AdRequest createAdRequest(Context context) {
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        // Consent is pushed globally to MobileAds, not onto this builder. It therefore affects
        // every request built afterwards, not only this one.
        applyConsent();
        applyTargeting(requestBuilder, context);
        return requestBuilder.build();
    }

    private void applyTargeting (AdRequest.Builder requestBuilder, Context context) {
        // When ChildDirectedTreatment.a() is true, the request carries no location, gender or age.
        if (!ChildDirectedTreatment.a()) {
            Location location = b(context);
            if (location != null) {
                requestBuilder.withLocation(location);
            }
            UserData userData = a(context);
            if (userData != null) {
                UserSettings.Gender gender = userData.getGender();
                if (gender != null) {
                    // Only MALE and FEMALE map to a value. Any other gender adds nothing to the
                    // request.
                    switch (gender) {
                        case MALE:
                            requestBuilder.withGender("male");
                            break;
                        case FEMALE:
                            requestBuilder.withGender("female");
                            break;
                    }
                }
                Integer age = userData.getAge();
                if (age != null) {
                    // Age is sent as its decimal string, for example 27 becomes "27".
                    requestBuilder.withAge(String.valueOf(age));
                }
            }
        }
    }

    /**
     * The linked Metrica version is checked against the floor "2.40". A result above -1 passes.
     */
    private boolean isMetricaSupported(){
        Version currentVersion = new Version(YandexMetrica.getLibraryVersion());
        Version minVersion = new Version("2.40");
        return currentVersion.a(minVersion) > -1;
    }

    @Nullable
    @Override
    public BannerAdData a(AdPlacement adPlacement) {
        return new YandexBannerAdapter(this);
    }

    @Nullable
    @Override
    public MrecAdData c(AdPlacement adPlacement) {
        return new YandexNativeAdapter(this);
    }

    @Nullable
    @Override
    public InterstitialAdData b(AdPlacement adPlacement) {
        return new YandexLoader(this);
    }

    @Nullable
    @Override
    public VideoAdData f(AdPlacement adPlacement) {
        return new YandexRewardedAdapter(this);
    }

    @Override
    public void a(boolean logging) {
        MobileAds.enableLogging(logging);
    }

    @Override
    public String a() {
        return MobileAds.getLibraryVersion();
    }

    @Override
    public boolean k() {
        return AppodealUtils.g();
    }

    /**
     * Holds the block id and a request built once per ad request, with targeting already applied.
     */
    public static final class YandexRequestParams {
        public final String blockId;
        public final AdRequest adRequest;

        YandexRequestParams(String blockId, AdRequest adRequest) {
            this.blockId = blockId;
            this.adRequest = adRequest;
        }

    }

    public static class YandexNetworkInfo extends NetworkInfo {

        @Override
        public String a() {
            return "yandex";
        }

        @Override
        public ActivityInfo[] c() {
            return new ActivityInfo[]{new ActivityInfo.ActivityInfoBuilder("com.yandex.mobile.ads.AdActivity")
                    .a()};
        }

        @Override
        public String[] f() {
            return new String[]{"com.yandex.metrica.MetricaEventHandler"};
        }

        @Override
        public String[] d() {
            return new String[]{"com.yandex.mobile.ads.AdView",
                    "com.yandex.mobile.ads.InterstitialAd"};
        }

        /**
         * MetricaService may carry one metadata pair, the Metrica API level. It is filled only
         * when AppodealUtils.a holds for YandexMetrica; otherwise the pair is null. The other
         * services never carry metadata.
         */
        @Override
        public List<Pair<String, Pair<String, String>>> h() {
            // Double-brace initialization creates an anonymous ArrayList subclass, so each call
            // builds a fresh list.
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                Pair<String, String> metricaMeta = null;
                if (AppodealUtils.a(new String[]{"com.yandex.metrica.YandexMetrica"})) {
                    metricaMeta = new Pair<>("metrica:api:level", String.valueOf(YandexMetrica.getLibraryApiLevel()));
                }
                add(new Pair<>("com.yandex.metrica.MetricaService", metricaMeta));
                add(new Pair<String, Pair<String, String>>("com.yandex.metrica.ConfigurationService", null));
                // JobService exists only from API 21, so ConfigurationJobService is listed only
                // there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    add(new Pair<String, Pair<String, String>>("com.yandex.metrica.ConfigurationJobService", null));
                }
            }};
        }

        public YandexNetwork createAdapter() {
            return new YandexNetwork(this);
        }

        @Override
        public AdUnitProvider j() {
            return createAdapter();
        }
    }
}
