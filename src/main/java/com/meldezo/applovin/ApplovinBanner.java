/*
 * load first registers a destroy runnable on the BannerView, then asks the AppLovin ad service for
 * the next ad for the token, with an ApplovinBannerListener holding this object and the mediation
 * listener. When an ad arrives, fillContainer builds an ad view, renders the ad into it and adds
 * it to fill the container before reporting loaded. The ad view field is shared between
 * fillContainer and the destroy runnable, which nulls it so a second destroy does nothing.
 */
package com.meldezo.applovin;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinSdk;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;

/**
 * Loads one AppLovin banner for an ad token and renders it into the BannerView; the banner's
 * destroy runnable releases the ad view.
 */
class ApplovinBanner {
    private BannerView bannerView;
    private String adToken;
    private AppLovinSdk appLovinSdk;
    private BannerListener listener;
    private AppLovinAdView appLovinAdView;

    ApplovinBanner(@NonNull BannerView bannerView, @NonNull String adToken, @NonNull AppLovinSdk appLovinSdk, @NonNull BannerListener listener) {
        this.bannerView = bannerView;
        this.adToken = adToken;
        this.appLovinSdk = appLovinSdk;
        this.listener = listener;
    }

    void load() {
        bannerView.setDestroyRunnable(new Runnable() {
            @Override
            public void run() {
                if (appLovinAdView != null) {
                    appLovinAdView.destroy();
                    appLovinAdView = null;
                }
            }
        });
        // The runnable is set before loading, so a destroy during the load finds no view and
        // skips.
        appLovinSdk.getAdService().loadNextAdForAdToken(adToken, new ApplovinBannerListener(this, listener));
    }

    void fillContainer(AppLovinAd ad, ApplovinBannerListener clickListener) {
        appLovinAdView = new AppLovinAdView(appLovinSdk, bannerView.getContext());
        appLovinAdView.setAdClickListener(clickListener);
        appLovinAdView.renderAd(ad);
        bannerView.addView(appLovinAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onBannerLoaded(bannerView);
    }
}
