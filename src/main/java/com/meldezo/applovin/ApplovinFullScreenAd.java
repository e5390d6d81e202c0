/*
 * Base class for the AppLovin full-screen wrappers, holding the bid ad token, the SDK instance and
 * the host listener. load() requests the ad for that token through a new
 * ApplovinFullScreenAdListener, which stores the received ad in appLovinAd. Subclasses check that
 * field in show() and reuse the same listener for display callbacks, so load must run first.
 */
package com.meldezo.applovin;

import android.support.annotation.NonNull;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;

abstract class ApplovinFullScreenAd extends FullScreenAdObject {
    private String adToken;
    AppLovinSdk appLovinSdk;
    protected AppLovinAd appLovinAd;
    protected FullScreenAdListener listener;
    ApplovinFullScreenAdListener applovinFullScreenAdListener;

    ApplovinFullScreenAd(@NonNull String adToken, @NonNull AppLovinSdk appLovinSdk, @NonNull FullScreenAdListener listener) {
        this.adToken = adToken;
        this.appLovinSdk = appLovinSdk;
        this.listener = listener;
    }

    public void load() {
        AppLovinAdService appLovinAdService = appLovinSdk.getAdService();
        // A new listener is created on each load, so a repeated load leaves earlier callbacks
        // bound to the old listener.
        applovinFullScreenAdListener = new ApplovinFullScreenAdListener(this, listener);
        appLovinAdService.loadNextAdForAdToken(adToken, applovinFullScreenAdListener);
    }
}
