package com.appodeal.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place of an MREC in the app's screen (Appodeal.getMrecView, or one in its layout named by
 * Appodeal.setMrecViewId).
 */
public class MrecView extends FrameLayout {

    /**
     * The only constructor takes layout attributes, as when inflated from XML.
     */
    public MrecView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
