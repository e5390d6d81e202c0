// Stand-in for the AppLovin SDK: one loaded ad.
package com.applovin.sdk;

public class AppLovinAd {
    static final int ERROR_NO_AD_TOKEN = -1;
    static final int ERROR_NO_SDK_KEY = -2;

    final String adToken;

    AppLovinAd(String adToken) {
        this.adToken = adToken;
    }
}
