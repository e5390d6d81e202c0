// Stand-in for the VAST/MRAID helper library: load callbacks of an MRAIDView.
package com.appodeal.iab.mraid;

public interface MRAIDViewListener {
    void onMRAIDViewLoaded(MRAIDView view);

    void onMRAIDViewFailedToLoad(MRAIDView view);
}
