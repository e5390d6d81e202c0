package com.meldezo.facebook;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Loads one Audience Network banner from a bid payload and places it into the BannerView once
 * loaded; the banner's destroy runnable releases it.
 */
public class FacebookBanner {

    private BannerView bannerView;
    private BannerListener bannerListener;
    private int height;
    private AdView adView;

    FacebookBanner(BannerView bannerView, BannerListener bannerListener, int height) {
        this.bannerView = bannerView;
        this.bannerListener = bannerListener;
        this.height = height;
    }

    /**
     * The ad size follows the height: 250 and over is a rectangle, 90 and over a tall banner, else
     * a 50 high banner.
     */
    public void load(Context context, String facebookKey, String adMarkup) {
        // For example, height 300 gives RECTANGLE_HEIGHT_250, 100 gives BANNER_HEIGHT_90, and 60
        // gives BANNER_HEIGHT_50.
        AdSize adSize = height >= 250 ? AdSize.RECTANGLE_HEIGHT_250
                : height >= 90 ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
        adView = new AdView(context, facebookKey, adSize);
        adView.setAdListener(new FacebookBannerListener(this, bannerListener));
        // Set before loading, so destroying the banner during the load still releases the ad view.
        bannerView.setDestroyRunnable(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.destroy();
                    // Cleared so a repeated destroy does nothing.
                    adView = null;
                }
            }
        });
        adView.loadAdFromBid(adMarkup);
    }

    void fillContainer() {
        bannerView.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Reported only after the view is in the container.
        bannerListener.onBannerLoaded(bannerView);
    }
}
