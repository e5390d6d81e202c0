/*
 * Adapts Yandex mobile ads. initialize first requires a YandexMetrica library version of at least
 * 2.40. It then activates YandexMetrica with "metrica_id" and builds an AdRequest that carries
 * consent and, unless the user is child-directed, location, gender and age. It reports that
 * request together with "block_id" to the callback synchronously. A new AdRequest is built on each
 * initialize and reaches the adapters through the params object. The nested info class also lists
 * Metrica services, with optional metadata.
 */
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
import com.appodeal.ads.InitializeCallback;
import com.appodeal.ads.AdUnitProvider;
import com.appodeal.ads.AppodealUtils;
import com.appodeal.ads.BannerAdData;
import com.appodeal.ads.ChildDirectedTreatment;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.FailReason;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.MrecAdData;
import com.appodeal.ads.AdNetworkInfo;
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

    public YandexNetwork(AdNetworkInfo networkInfo) {
        super(networkInfo);
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdObject2 adObject, @NonNull AdPlacement adPlacement, @NonNull InitializeCallback<YandexRequestParams> callback) {
        // If the version check fails, InternalError is reported before any key is read and before
        // Metrica is activated.
        if (!isMetricaSupported()) {
            callback.onFailure(FailReason.InternalError);
            return;
        }
        String metricaKey = adPlacement.getParams().getString("metrica_id");
        final String blockId = adPlacement.getParams().getString("block_id");
        // Metrica is activated on every successful initialize with the placement's key.
        YandexMetrica.activate(activity, YandexMetricaConfig.newConfigBuilder(metricaKey).build());

        final AdRequest adRequest = createAdRequest(activity);
        callback.onSuccess(new YandexRequestParams(blockId, adRequest));
    }

    @VisibleForTesting
    public void applyConsent() {
        if (isPrivacyEnabled()) {
            // Consent is set globally through MobileAds, not on the request builder, and only when
            // isPrivacyEnabled() holds.
            MobileAds.setUserConsent(ConsentManager.isConsentGiven());
        }
    }

    private AdRequest createAdRequest(Context context) {
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        // Consent is pushed each time a request is built, before targeting is added.
        applyConsent();
        applyTargeting(requestBuilder, context);
        return requestBuilder.build();
    }

    private void applyTargeting (AdRequest.Builder requestBuilder, Context context) {
        // When ChildDirectedTreatment.isChildDirected() is true, the request carries no location, gender or age.
        if (!ChildDirectedTreatment.isChildDirected()) {
            // Each of these two lookups may return null; a missing location, profile, gender or
            // age is simply left off the request.
            Location location = getLocation(context);
            if (location != null) {
                requestBuilder.withLocation(location);
            }
            UserSettings userData = getUserProfile(context);
            if (userData != null) {
                UserSettings.Gender gender = userData.getGender();
                if (gender != null) {
                    // Only MALE and FEMALE set a gender; any other value leaves it unset.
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
                    // The age is sent as decimal text, for example 27 becomes "27".
                    requestBuilder.withAge(String.valueOf(age));
                }
            }
        }
    }

    private boolean isMetricaSupported(){
        Version currentVersion = new Version(YandexMetrica.getLibraryVersion());
        Version minVersion = new Version("2.40");
        // The check passes when compareTo returns 0 or more: a version equal to 2.40 gives 0 and
        // passes, while an older one gives -1 and fails.
        return currentVersion.compareTo(minVersion) > -1;
    }

    @Nullable
    @Override
    public BannerAdData createBannerAd(AdPlacement adPlacement) {
        return new YandexBannerAdapter(this);
    }

    @Nullable
    @Override
    public MrecAdData createMrecAd(AdPlacement adPlacement) {
        return new YandexNativeAdapter(this);
    }

    @Nullable
    @Override
    public InterstitialAdData createInterstitialAd(AdPlacement adPlacement) {
        return new YandexLoader(this);
    }

    @Nullable
    @Override
    public VideoAdData createRewardedVideoAd(AdPlacement adPlacement) {
        return new YandexRewardedAdapter(this);
    }

    @Override
    public void setLogging(boolean logging) {
        MobileAds.enableLogging(logging);
    }

    @Override
    public String getVersion() {
        // Read from the SDK at call time rather than fixed here.
        return MobileAds.getLibraryVersion();
    }

    /**
     * Built once per initialize; adapters get the block id and a ready-made request, so targeting
     * reflects the state at initialize time.
     */
    public static final class YandexRequestParams {
        public final String blockId;
        public final AdRequest adRequest;

        YandexRequestParams(String blockId, AdRequest adRequest) {
            this.blockId = blockId;
            this.adRequest = adRequest;
        }

    }

    public static class YandexNetworkInfo extends AdNetworkInfo {

        @Override
        public String getName() {
            return "yandex";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{new ActivityInfo.Builder("com.yandex.mobile.ads.AdActivity")
                    .build()};
        }

        @Override
        public String[] getReceivers() {
            return new String[]{"com.yandex.metrica.MetricaEventHandler"};
        }

        @Override
        public String[] getAdClasses() {
            return new String[]{"com.yandex.mobile.ads.AdView",
                    "com.yandex.mobile.ads.InterstitialAd"};
        }

        /**
         * MetricaService may carry one metadata pair, the Metrica API level. It is filled only
         * when AppodealUtils.classesExist holds for YandexMetrica; otherwise the pair is null. The other
         * services never carry metadata.
         */
        @Override
        public List<Pair<String, Pair<String, String>>> getServices() {
            // A new list is built on each call as an anonymous ArrayList subclass, in the order
            // MetricaService, ConfigurationService, then the job service.
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                Pair<String, String> metricaMeta = null;
                // The class check ensures YandexMetrica.getLibraryApiLevel is called only when the
                // YandexMetrica class exists.
                if (AppodealUtils.classesExist(new String[]{"com.yandex.metrica.YandexMetrica"})) {
                    metricaMeta = new Pair<>("metrica:api:level", String.valueOf(YandexMetrica.getLibraryApiLevel()));
                }
                add(new Pair<>("com.yandex.metrica.MetricaService", metricaMeta));
                add(new Pair<String, Pair<String, String>>("com.yandex.metrica.ConfigurationService", null));
                // ConfigurationJobService is added only on API level 21 (Lollipop) and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    add(new Pair<String, Pair<String, String>>("com.yandex.metrica.ConfigurationJobService", null));
                }
            }};
        }

        public YandexNetwork createAdapter() {
            return new YandexNetwork(this);
        }

        @Override
        public AdUnitProvider getAdNetwork() {
            return createAdapter();
        }
    }
}
