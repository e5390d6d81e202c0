/*
 * Adapts AppLovin banner load and click callbacks to the host BannerListener. A received ad goes
 * back to ApplovinBanner, together with this listener, to be placed in its container. A failed
 * load is reported as no fill whatever the AppLovin error code, and clicks are forwarded directly.
 */
package com.meldezo.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;

public class ApplovinBannerListener implements AppLovinAdClickListener, AppLovinAdLoadListener {
    private ApplovinBanner applovinBanner;
    private BannerListener listener;

    ApplovinBannerListener(ApplovinBanner applovinBanner, BannerListener listener) {
        this.applovinBanner = applovinBanner;
        this.listener = listener;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        listener.onBannerClicked();
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        applovinBanner.fillContainer(appLovinAd, this);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        listener.onBannerFailedToLoad(AdError.NoFill);
    }
}
