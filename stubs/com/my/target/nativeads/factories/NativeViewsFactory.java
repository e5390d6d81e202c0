// Stand-in for the myTarget SDK: builds the views of a native ad.
package com.my.target.nativeads.factories;

import android.content.Context;

import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.views.ContentStreamAdView;

public class NativeViewsFactory {
    public static ContentStreamAdView getContentStreamView(NativeAd nativeAd, Context context) {
        return new ContentStreamAdView(context);
    }
}
