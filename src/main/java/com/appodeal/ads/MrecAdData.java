package com.appodeal.ads;

/**
 * A network's MREC (300x250 dp): it loads a view, hands it over with setAdView, then reports
 * loaded, failed and clicked to MrecController.getCallbacks(); the controller puts the view on
 * screen and reports it shown.
 */
public abstract class MrecAdData<NetworkType extends AdUnitProvider<ParamsType>, ParamsType> extends ViewAdData<NetworkType, ParamsType> {

    /**
     * Each network builds its own through AdUnitProvider.createMrecAd.
     */
    protected MrecAdData(NetworkType network) {
        super(network);
    }
}
