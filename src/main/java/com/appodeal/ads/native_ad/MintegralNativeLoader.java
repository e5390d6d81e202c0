/*
 * Loads up to maxLoad Mintegral native campaigns for the unit id in the params, using a handler
 * created for each load. Each campaign is wrapped as a NativeAdInfo and added to the inherited
 * loadedAds list, and the whole batch is then reported with onAdsLoaded. A load error is stored on
 * the request and reported as a no-fill to Native's dispatcher.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.view.View;

import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAd2;
import com.appodeal.ads.NativeAdInfo;
import com.appodeal.ads.NativeAdUnit;
import com.appodeal.ads.networks.MintegralNetwork;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ad unit backed by Mintegral's native handler, loading up to maxLoad ads of the unit id.
 */
public class MintegralNativeLoader extends NativeAdUnit<MintegralNetwork, MintegralNetwork.MintegralParams> {

    public MintegralNativeLoader(MintegralNetwork network) {
        super(network);
    }

    @Override
    protected void loadAds(Activity activity, final NativeAd2 nativeAd2, MintegralNetwork.MintegralParams params, int maxLoad) {
        // A new list replaces any earlier one, so ads from a previous load do not carry over;
        // maxLoad only sets the starting capacity.
        loadedAds = new ArrayList<>(maxLoad);
        // The handler is asked for at most maxLoad ads of this unit id.
        MtgNativeHandler handler = new MtgNativeHandler(activity, params.unitId, maxLoad);
        handler.setAdListener(new NativeListener() {
            @Override
            public void onAdLoaded(List<Campaign> campaigns) {
                // Each campaign becomes one wrapper; for example, three campaigns add three
                // entries.
                for (Campaign campaign : campaigns) {
                    loadedAds.add(new MintegralNativeAd(nativeAd2, campaign, MintegralNativeLoader.this));
                }
                // This is called once after the whole batch has been added, and it is still called
                // when the list is empty.
                onAdsLoaded(nativeAd2);
            }

            @Override
            public void onAdLoadError(String error) {
                nativeAd2.setError(MintegralNativeLoader.this, error);
                Native.getDispatcher().loadNoFill(nativeAd2, MintegralNativeLoader.this);
            }
        });
        // The listener is set before load so that the result reaches one of the two callbacks
        // above.
        handler.load();
    }

    static class MintegralNativeAd extends NativeAdInfo {

        /**
         * The title, description, call to action, image URL and icon URL are taken from the
         * campaign in that order.
         */
        MintegralNativeAd(NativeAd2 nativeAd2, Campaign campaign, NativeAdUnit adUnit) {
            super(nativeAd2, adUnit, campaign.getAppName(), campaign.getAppDesc(), campaign.getAdCall(), campaign.getImageUrl(), campaign.getIconUrl());
        }

        @Override
        protected void handleClick(View view) {
        }

        @Override
        protected void handleImpression(View view) {
        }
    }
}
