/*
 * Forwards Audience Network banner callbacks to the host BannerListener. A successful load asks
 * FacebookBanner to fill its container, a click is passed on, and impressions are not reported.
 */
package com.meldezo.facebook;

import android.support.annotation.NonNull;

import com.meldezo.sdk.BannerListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class FacebookBannerListener implements AdListener {

    private FacebookBanner facebookBanner;
    private BannerListener bannerListener;

    FacebookBannerListener(@NonNull FacebookBanner facebookBanner, BannerListener bannerListener) {
        this.facebookBanner = facebookBanner;
        this.bannerListener = bannerListener;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Any SDK error destroys the failed ad and is reported as NoFill, whatever its code.
        ad.destroy();
        bannerListener.onBannerFailedToLoad(com.meldezo.sdk.AdError.NoFill);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        facebookBanner.fillContainer();
    }

    @Override
    public void onAdClicked(Ad ad) {
        bannerListener.onBannerClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
