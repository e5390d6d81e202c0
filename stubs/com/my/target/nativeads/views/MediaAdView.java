// Stand-in for the myTarget SDK: the view of a native ad's media.
package com.my.target.nativeads.views;

import android.content.Context;
import android.view.View;

/**
 * Draws nothing, whereas the real view shows the ad's image or video.
 */
public class MediaAdView extends View {

    public MediaAdView(Context context) {
        super(context);
    }
}
