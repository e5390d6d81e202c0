/*
 * Acts as its own myTarget view listener: load creates the view for the slot, sets the listener
 * and a destroy runnable on the BannerView, then loads the bid. On load the view is added to fill
 * the container and loaded is reported; a missing ad is reported as no fill whatever the reason,
 * and clicks pass straight on. The destroy runnable nulls the view, so a second run does nothing.
 */
package com.meldezo.mytarget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;
import com.my.target.ads.MyTargetView;

/**
 * Loads one myTarget banner for a slot from a bid and places it into the BannerView; the banner's
 * destroy runnable releases it.
 */
class MyTargetBanner implements MyTargetView.MyTargetViewListener {

    private BannerView bannerView;
    private BannerListener listener;
    private MyTargetView myTargetView;

    MyTargetBanner(@NonNull BannerView bannerView, @NonNull BannerListener listener) {
        this.bannerView = bannerView;
        this.listener = listener;
    }

    void load(Activity activity, int slotId, String bidId) {
        myTargetView = new MyTargetView(activity);
        myTargetView.init(slotId);
        myTargetView.setListener(this);
        // Set before loadFromBid so the view can be released even if the load never answers.
        bannerView.setDestroyRunnable(new Runnable() {
            @Override
            public void run() {
                if (myTargetView != null) {
                    myTargetView.destroy();
                    myTargetView = null;
                }
            }
        });
        myTargetView.loadFromBid(bidId);
    }

    @Override
    public void onLoad(MyTargetView view) {
        bannerView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onBannerLoaded(bannerView);
    }

    @Override
    public void onNoAd(String reason, MyTargetView view) {
        listener.onBannerFailedToLoad(AdError.NoFill);
    }

    @Override
    public void onClick(MyTargetView view) {
        listener.onBannerClicked();
    }
}
