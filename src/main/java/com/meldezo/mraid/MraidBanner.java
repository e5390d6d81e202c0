/*
 * Wraps an MRAID view for one banner slot. prepare registers a destroy hook on the banner view and
 * builds a preloading MRAIDView, using one MraidBannerListener for both listener roles, then
 * starts loading. fillContainer then attaches the view and reports success. prepare must run
 * first, or mraidView is null and fillContainer reports a failure.
 */
package com.meldezo.mraid;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appodeal.iab.mraid.MRAIDView;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;

public class MraidBanner {

    private BannerView bannerView;
    private String creative;
    private int width;
    private int height;
    private BannerListener listener;

    /**
     * Null before prepare and again after the destroy hook runs.
     */
    @VisibleForTesting
    MRAIDView mraidView;

    MraidBanner(@NonNull BannerView bannerView, String creative, int width, int height, BannerListener listener) {
        this.bannerView = bannerView;
        this.creative = creative;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    void prepare(Activity activity) {
        bannerView.setDestroyRunnable(destroyRunnable);
        MraidBannerListener mraidListener = new MraidBannerListener(this, listener);
        mraidView = new MRAIDView.builder(activity, creative, width, height)
                .setListener(mraidListener)
                .setNativeFeatureListener(mraidListener)
                .setPreload(true)
                .build();
        mraidView.load();
    }

    void fillContainer() {
        // The parent check stops the view from being added twice: a second call after a success
        // reports failure instead.
        if (mraidView != null && mraidView.getParent() == null) {
            mraidView.show();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The view fills the banner container, whose height was set by the adapter.
            bannerView.addView(mraidView,params);
            listener.onBannerLoaded(bannerView);

        } else {
            listener.onBannerFailedToLoad(AdError.InternalError);
        }
    }

    /**
     * Releases the MRAID view and drops the banner reference, so later fillContainer calls report
     * failure.
     */
    private Runnable destroyRunnable = new Runnable() {
        @Override
        public void run() {
            if (mraidView != null) {
                mraidView.destroy();
                mraidView = null;
            }
            bannerView = null;
        }
    };

    MRAIDView getMraidView() {
        return mraidView;
    }
}
