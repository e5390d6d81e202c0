// Stand-in for the AppLovin SDK: bid tokens, and loading an ad for a zone or an ad token.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AppLovinAdService {
    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    /** The token that a bid request carries for this SDK instance. */
    public String getBidToken() {
        return TextUtils.isEmpty(sdk.sdkKey) ? "" : "bid:" + sdk.sdkKey;
    }

    /** Answers later on the main looper: an ad of the zone (an empty zone id is the default one), or a failure without an SDK key. */
    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(sdk.sdkKey)) {
                    listener.failedToReceiveAd(AppLovinAd.ERROR_NO_SDK_KEY);
                } else {
                    listener.adReceived(new AppLovinAd(zoneId));
                }
            }
        });
    }

    /** Answers later on the main looper: an ad for a non-empty token, else a failure. */
    public void loadNextAdForAdToken(final String adToken, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adToken)) {
                    listener.failedToReceiveAd(AppLovinAd.ERROR_NO_AD_TOKEN);
                } else {
                    listener.adReceived(new AppLovinAd(adToken));
                }
            }
        });
    }
}
