package com.appodeal.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place of a banner: the app's own (Appodeal.getBannerView, or one in its layout named by
 * Appodeal.setBannerViewId), or the one BannerController puts at the top or bottom of the screen.
 */
public class BannerView extends FrameLayout {

    /**
     * The (Context, AttributeSet) constructor lets layouts inflate it; BannerController passes
     * null attrs.
     */
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
