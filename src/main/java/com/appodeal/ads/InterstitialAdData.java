package com.appodeal.ads;

import android.app.Activity;

/**
 * A network's interstitial: it loads, then shows in the activity and reports shown, clicked and
 * closed to InterstitialManager.getCallbacks().
 */
public abstract class InterstitialAdData<NetworkType extends AdUnitProvider<ParamsType>, ParamsType> extends AdObject<NetworkType, ParamsType> {

    protected InterstitialAdData(NetworkType network) {
        super(network);
    }

    /**
     * Takes the app-facing ad so the network's reports name the ad shown.
     */
    public abstract void show(Activity activity, InterstitialAd ad);
}
