package com.appodeal.ads;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

/**
 * The app's view of one native ad: once it registers the ad, the ad's impression is reported when
 * the view is on screen, and a click on its call to action (on the whole view when it has none).
 */
public class NativeAdView extends FrameLayout {
    @Nullable
    private View callToActionView;
    @Nullable
    private NativeMediaView nativeMediaView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Without one, the whole view takes the clicks.
     */
    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    /**
     * Where registerView puts the ad's image or video.
     */
    public void setNativeMediaView(NativeMediaView nativeMediaView) {
        this.nativeMediaView = nativeMediaView;
    }

    public void registerView(NativeAd nativeAd) {
        // Only a NativeAdInfo can be registered; any other NativeAd throws ClassCastException.
        NativeAdInfo nativeAdInfo = (NativeAdInfo) nativeAd;
        if (nativeMediaView != null) {
            // With no media view set, the ad shows no image in this view.
            nativeAdInfo.fillMediaView(nativeMediaView);
        }
        nativeAdInfo.registerForInteraction(this);
    }

    public List<View> getClickableViews() {
        // Exactly one clickable view: the call to action, or this view when none is set.
        return Collections.singletonList(callToActionView != null ? callToActionView : this);
    }
}
