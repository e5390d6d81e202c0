/*
 * Loads native ads from StartApp and adapts each NativeAdDetails as a NativeAdInfo. loadAds
 * rejects Video-only requests with Canceled. Otherwise it builds NativeAdPreferences for maxLoad
 * ads, lets the network apply its settings and starts the load with the listener from
 * createEventListener. When ads arrive, each one is wrapped in a StartAppNativeAdWrapper and added
 * to loadedAds before onAdsLoaded is called; an empty result is reported as IncorrectCreative and
 * a failed load as a no-fill. The wrapper sends clicks and impressions through the SDK details
 * object.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAd2;
import com.appodeal.ads.NativeAdInfo;
import com.appodeal.ads.NativeAdUnit;
import com.appodeal.ads.FailReason;
import com.appodeal.ads.networks.StartAppNetwork;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

public class StartAppNativeLoader extends NativeAdUnit<StartAppNetwork, StartAppNetwork.StartAppParams> {

    public StartAppNativeLoader(StartAppNetwork network) {
        super(network);
    }

    @Override
    protected void loadAds(Activity activity, final NativeAd2 nativeAd2, StartAppNetwork.StartAppParams params,
                           int maxLoad) {
        // Video-only native requests are not served by this network.
        if (Native.adType == Native.NativeAdType.Video) {
            Native.getDispatcher().onFailure(nativeAd2, this, FailReason.Canceled);
            return;
        }

        // The list is created only after the type check, so a cancelled request leaves loadedAds
        // as it was.
        loadedAds = new ArrayList<>(maxLoad);

        NativeAdPreferences nativeAdPreferences = createPreferences(maxLoad);
        // Network-level settings are applied on top of the defaults from createPreferences.
        getNetwork().applyAdPreferences(activity, nativeAdPreferences, params);

        StartAppNativeAd startAppNativeAd = createStartAppAd(activity);
        startAppNativeAd.loadAd(nativeAdPreferences, createEventListener(startAppNativeAd, nativeAd2));
    }

    @VisibleForTesting
    NativeAdPreferences createPreferences(int maxLoad) {
        // Bitmap auto-download is turned off, and the number of ads requested is maxLoad.
        NativeAdPreferences nativeAdPreferences = new NativeAdPreferences();
        nativeAdPreferences.setAutoBitmapDownload(false);
        nativeAdPreferences.setAdsNumber(maxLoad);
        nativeAdPreferences.setPrimaryImageSize(4);
        nativeAdPreferences.setSecondaryImageSize(2);
        return nativeAdPreferences;
    }

    @VisibleForTesting
    StartAppNativeAd createStartAppAd(Activity activity) {
        return new StartAppNativeAd(activity);
    }

    @VisibleForTesting
    AdEventListener createEventListener(final StartAppNativeAd startAppNativeAd, final NativeAd2 nativeAd2) {
        return new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // The ads are read from the StartAppNativeAd passed in, not from the callback's Ad
                // argument.
                List<NativeAdDetails> nativeAds = startAppNativeAd.getNativeAds();
                // A null or empty list is reported as IncorrectCreative, not as a no-fill.
                if (nativeAds != null && nativeAds.size() != 0) {
                    for (NativeAdDetails nativeAd : nativeAds) {
                        StartAppNativeAdWrapper nativeAdWrapper =
                                new StartAppNativeAdWrapper(nativeAd2, nativeAd, StartAppNativeLoader.this);
                        loadedAds.add(nativeAdWrapper);
                    }
                    if (loadedAds.size() == 0) {
                        Native.getDispatcher().onFailure(nativeAd2, StartAppNativeLoader.this,
                                FailReason.IncorrectCreative);
                    } else {
                        onAdsLoaded(nativeAd2);
                    }
                } else {
                    Native.getDispatcher().onFailure(nativeAd2, StartAppNativeLoader.this,
                            FailReason.IncorrectCreative);
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // The SDK error message is recorded only when an Ad is supplied, and a no-fill is
                // reported either way.
                if (ad != null) {
                    nativeAd2.setError(StartAppNativeLoader.this, ad.getErrorMessage());
                }
                Native.getDispatcher().loadNoFill(nativeAd2, StartAppNativeLoader.this);
            }
        };
    }

    @VisibleForTesting
    static class StartAppNativeAdWrapper extends NativeAdInfo {
        private final NativeAdDetails details;

        StartAppNativeAdWrapper(NativeAd2 nativeAd2, NativeAdDetails ad, NativeAdUnit adAdapter) {
            // The call-to-action depends on the ad kind: Install for apps and Learn more
            // otherwise. The image and secondary image URLs become the main image and the icon.
            super(nativeAd2, adAdapter, ad.getTitle(), ad.getDescription(),
                    ad.isApp() ? "Install" : "Learn more", ad.getImageUrl(), ad.getSecondaryImageUrl());
            this.details = ad;
        }

        @Override
        public float getRating() {
            // Falls back to the base rating when the SDK rating is exactly 0.
            return details.getRating() != 0.0f ? details.getRating() : super.getRating();
        }

        @Override
        protected void handleClick(View view) {
            // Clicks and impressions go through the details object, using the context of the view
            // that was touched or shown.
            details.sendClick(view.getContext());
        }

        @Override
        protected void handleImpression(View view) {
            details.sendImpression(view.getContext());
        }

        @Override
        public int getAdHash() {
            // Identity comes from the details object's hashCode.
            return details.hashCode();
        }
    }
}
