// Stand-in for the VAST/MRAID helper library: what a creative asks of the device.
package com.appodeal.iab.mraid;

public interface MRAIDNativeFeatureListener {
    /** A link the creative follows, or its mraid.open(url). */
    void onMRAIDOpenUrl(String url);
}
