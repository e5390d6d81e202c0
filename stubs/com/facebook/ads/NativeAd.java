// Stand-in for the Facebook Audience Network SDK: a native ad with a media view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public enum AdCreativeType {
        IMAGE, VIDEO
    }

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    /** The stand-in's media is an image. */
    public AdCreativeType getAdCreativeType() {
        return AdCreativeType.IMAGE;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
        registerClickableViews(view, clickableViews);
    }
}
