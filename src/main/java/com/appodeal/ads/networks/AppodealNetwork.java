package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.appodeal.ads.AdNetworkInfo;
import com.appodeal.ads.AdObject2;
import com.appodeal.ads.AdPlacement;
import com.appodeal.ads.AdUnitProvider;
import com.appodeal.ads.ChildDirectedTreatment;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.InitializeCallback;
import com.appodeal.ads.NativeAdUnit;
import com.appodeal.ads.native_ad.AppodealNativeLoader;
import com.meldezo.sdk.MeldeZo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The own network: its native ads come from the MeldeZo sub-SDK, which asks the ad exchange named
 * by the ad unit ("exchange_url") among the adapters the ad unit lists ("adapters", each a MeldeZo
 * adapter setting with its "status").
 */
public class AppodealNetwork extends AdUnitProvider<AppodealNetwork.AppodealParams> {

    public AppodealNetwork(AdNetworkInfo networkInfo) {
        super(networkInfo);
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdObject2 adObject, @NonNull AdPlacement adPlacement, @NonNull InitializeCallback<AppodealParams> callback) {
        // Each "adapters" entry becomes one setting; a missing array gives an empty list.
        List<JSONObject> adapters = new ArrayList<>();
        JSONArray settings = adPlacement.getParams().optJSONArray("adapters");
        for (int i = 0; settings != null && i < settings.length(); i++) {
            adapters.add(settings.optJSONObject(i));
        }
        MeldeZo.initialize(activity, adapters);
        // Consent, privacy and COPPA are passed on every initialize, so changes since the last
        // request reach MeldeZo.
        MeldeZo.updateConsent(activity, ConsentManager.isConsentGiven(), isPrivacyEnabled());
        MeldeZo.updateCoppa(ChildDirectedTreatment.isChildDirected());
        // The whole ad unit JSON is the markup; a missing "id" gives an empty adId.
        callback.onSuccess(new AppodealParams(adPlacement.getParams().toString(), adPlacement.getParams().optString("id")));
    }

    @Nullable
    @Override
    public NativeAdUnit createNativeAd(AdPlacement adPlacement) {
        // Every placement gets the same loader type; the placement itself is not read.
        return new AppodealNativeLoader(this);
    }

    @Override
    public String getVersion() {
        return MeldeZo.getVersion();
    }

    /**
     * What a complaint about an ad of this network names; none for an ad without an id.
     */
    @Nullable
    public JSONObject getComplainData(String adId) {
        // TextUtils.isEmpty covers null and empty alike.
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        // For "abc" this gives {"ad_id":"abc"}.
        return new JSONObject(Collections.singletonMap("ad_id", adId));
    }

    /**
     * The ad unit as the exchange request's server JSON, and the ad unit's id.
     */
    public static final class AppodealParams {
        public final String adMarkup;
        public final String adId;

        AppodealParams(String adMarkup, String adId) {
            this.adMarkup = adMarkup;
            this.adId = adId;
        }
    }

    public static class AppodealNetworkInfo extends AdNetworkInfo {

        @Override
        public String getName() {
            return "appodeal";
        }

        @Override
        public AdUnitProvider getAdNetwork() {
            // Each call makes a new network object.
            return new AppodealNetwork(this);
        }
    }
}
