// Stand-in for the Facebook Audience Network SDK: a native ad with an icon and no media view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(placementId);
    }

    /**
     * Ignores adIconView, which the real SDK fills with the ad's icon.
     */
    public void registerViewForInteraction(View view, AdIconView adIconView, List<View> clickableViews) {
        registerClickableViews(view, clickableViews);
    }
}
