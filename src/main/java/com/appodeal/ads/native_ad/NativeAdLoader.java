/*
 * Loads up to maxLoad AppLovin native ads with an SDK instance obtained here for the
 * "applovin_key" value of the ad unit's JSON. Each returned ad is wrapped as a NativeAdInfo and
 * added to the inherited loadedAds list, and the batch is then reported with onAdsLoaded. A
 * failure becomes a no-fill to Native's dispatcher, with the numeric code placed in the error
 * text. Each wrapper keeps its AppLovin ad so that a click can open the ad's target.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.view.View;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAd2;
import com.appodeal.ads.NativeAdInfo;
import com.appodeal.ads.NativeAdUnit;
import com.appodeal.ads.networks.AppLovinNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ad unit backed by AppLovin's native ads. Native requests get no SDK from initialize, so
 * the loader takes the SDK instance of the ad unit's key itself.
 */
public class NativeAdLoader extends NativeAdUnit<AppLovinNetwork, AppLovinNetwork.AppLovinParams> {

    public NativeAdLoader(AppLovinNetwork network) {
        super(network);
    }

    @Override
    protected void loadAds(Activity activity, final NativeAd2 nativeAd2, AppLovinNetwork.AppLovinParams params, int maxLoad) {
        // A new list replaces any earlier one, so ads from a previous load do not carry over;
        // maxLoad only sets the starting capacity.
        loadedAds = new ArrayList<>(maxLoad);
        // The SDK instance is looked up by the key from the ad unit's JSON, with default settings
        // and the activity as context.
        AppLovinSdk sdk = AppLovinSdk.getInstance(getJson().optString("applovin_key"), new AppLovinSdkSettings(), activity);
        // At most maxLoad ads are requested, and the result arrives in the listener below.
        sdk.getNativeAdService().loadNativeAds(maxLoad, new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(List<AppLovinNativeAd> ads) {
                // Each returned ad becomes one wrapper; for example, two ads add two entries.
                for (AppLovinNativeAd ad : ads) {
                    loadedAds.add(new AppLovinNativeAdWrapper(nativeAd2, ad, NativeAdLoader.this));
                }
                // This is called once after the batch has been added, including when the list is
                // empty.
                onAdsLoaded(nativeAd2);
            }

            @Override
            public void onNativeAdsFailedToLoad(int errorCode) {
                // Only a numeric code is given, so it is placed in the text; for example, code 5
                // gives "AppLovin error 5".
                nativeAd2.setError(NativeAdLoader.this, "AppLovin error " + errorCode);
                Native.getDispatcher().loadNoFill(nativeAd2, NativeAdLoader.this);
            }
        });
    }

    static class AppLovinNativeAdWrapper extends NativeAdInfo {
        /**
         * Kept so that handleClick can open this ad's click target.
         */
        private final AppLovinNativeAd ad;

        AppLovinNativeAdWrapper(NativeAd2 nativeAd2, AppLovinNativeAd ad, NativeAdUnit adUnit) {
            // The title, description, call to action, image URL and icon URL are taken from the
            // AppLovin ad in that order.
            super(nativeAd2, adUnit, ad.getTitle(), ad.getDescriptionText(), ad.getCtaText(), ad.getImageUrl(), ad.getIconUrl());
            this.ad = ad;
        }

        @Override
        protected void handleClick(View view) {
            // The click target opens with the context of the view that was clicked.
            ad.launchClickTarget(view.getContext());
        }

        @Override
        protected void handleImpression(View view) {
        }
    }
}
