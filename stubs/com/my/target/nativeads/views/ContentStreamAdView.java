// Stand-in for the myTarget SDK: the content-stream layout of a native ad, holding its media view.
package com.my.target.nativeads.views;

import android.content.Context;
import android.widget.LinearLayout;

public class ContentStreamAdView extends LinearLayout {
    private final MediaAdView mediaAdView;

    public ContentStreamAdView(Context context) {
        super(context);
        mediaAdView = new MediaAdView(context);
        addView(mediaAdView);
    }

    public MediaAdView getMediaAdView() {
        return mediaAdView;
    }
}
