// Stand-in for the AppLovin SDK: loads native ads for an SDK key.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.ArrayList;
import java.util.List;

public class AppLovinNativeAdService {
    private final AppLovinSdk sdk;

    AppLovinNativeAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    /** Answers later on the main looper: count ads, or a failure without an SDK key. */
    public void loadNativeAds(final int count, final AppLovinNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(sdk.sdkKey)) {
                    listener.onNativeAdsFailedToLoad(AppLovinAd.ERROR_NO_SDK_KEY);
                    return;
                }
                List<AppLovinNativeAd> ads = new ArrayList<>();
                for (int number = 1; number <= count; number++) {
                    ads.add(new AppLovinNativeAd("AppLovin ad " + number));
                }
                listener.onNativeAdsLoaded(ads);
            }
        });
    }
}
