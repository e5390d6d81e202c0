// Stand-in for the Facebook Audience Network SDK: the view of a native ad's media.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context) {
        super(context);
    }

    /** Holds nothing to release. */
    public void destroy() {
    }
}
