package com.appodeal.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The place of a native ad's image or video in the app's NativeAdView.
 */
public class NativeMediaView extends RelativeLayout {

    /**
     * NativeAdInfo.fillMediaView replaces its children with one full-size image.
     */
    public NativeMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
