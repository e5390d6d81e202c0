package com.appodeal.ads;

import android.view.View;

/**
 * A network's banner or MREC: it loads a view and hands it over with setAdView.
 */
abstract class ViewAdData<NetworkType extends AdUnitProvider<ParamsType>, ParamsType> extends AdObject<NetworkType, ParamsType> {
    /**
     * Null until the adapter's load succeeds and calls setAdView; display returns false for an ad
     * without one.
     */
    private View adView;

    ViewAdData(NetworkType network) {
        super(network);
    }

    View getAdView() {
        return adView;
    }

    protected void setAdView(View adView) {
        this.adView = adView;
    }
}
