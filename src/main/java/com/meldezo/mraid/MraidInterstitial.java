/*
 * Full-screen MRAID ad object that keeps the creative, size, close time, listener and video type
 * until it is shown. prepare builds a preloading MRAIDInterstitial, using one
 * MraidInterstitialListener for both listener roles and an optional runnable, then starts loading.
 * show passes this object and the type to MraidActivity. The showing activity is stored through
 * the setter for other classes in the package, and destroy nulls the interstitial, so a second
 * call does nothing.
 */
package com.meldezo.mraid;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.appodeal.iab.mraid.MRAIDInterstitial;
import com.appodeal.iab.vast.VideoType;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;

public class MraidInterstitial extends FullScreenAdObject {

    private String creative;
    private int width;
    private int height;
    private long closeTime;
    private FullScreenAdListener listener;
    private VideoType type;
    private MRAIDInterstitial mraidInterstitial;
    private MraidActivity showingActivity;

    MraidInterstitial(String creative, int width, int height, long closeTime, FullScreenAdListener listener, VideoType type) {
        this.creative = creative;
        this.width = width;
        this.height = height;
        this.closeTime = closeTime;
        this.listener = listener;
        this.type = type;
    }

    void prepare(@NonNull final Activity activity) {
        // Loads with no follow-up runnable.
        prepare(activity, null);
    }

    void prepare(@NonNull final Activity activity, Runnable afterLoadedRunnable) {
        // The runnable goes to the listener together with this object and the outer listener; when
        // it runs is decided there.
        final MraidInterstitialListener mraidListener = new MraidInterstitialListener(this, listener, afterLoadedRunnable);
        mraidInterstitial = new MRAIDInterstitial.builder(activity, creative, width, height)
                .setListener(mraidListener)
                .setNativeFeatureListener(mraidListener)
                .setPreload(true)
                .build();
        mraidInterstitial.load();
    }

    @Override
    public void show(@NonNull Activity activity) {
        // The video type chosen by the adapter, rewarded or not, is passed on here.
        MraidActivity.show(activity, this, type);
    }

    @Override
    public void destroy() {
        if (mraidInterstitial != null) {
            mraidInterstitial.destroy();
            // Clearing the field makes getMraidInterstitial return null after destroy.
            mraidInterstitial = null;
        }
    }

    public long getCloseTime() {
        return closeTime;
    }

    FullScreenAdListener getListener() {
        return listener;
    }

    MRAIDInterstitial getMraidInterstitial() {
        return mraidInterstitial;
    }

    MraidActivity getShowingActivity() {
        return showingActivity;
    }

    void setShowingActivity(MraidActivity showingActivity) {
        this.showingActivity = showingActivity;
    }
}
