/*
 * Loads and shows a StartApp full-page ad. Its AdPreferences are filled by the network from the
 * params before the request, and the ad's events go to InterstitialManager's callbacks. This
 * object is the AdEventListener for load results and the AdDisplayListener for display and hide.
 * load creates the StartAppAd that show displays, so show needs an earlier load.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;

import com.appodeal.ads.AdObject2;
import com.appodeal.ads.InterstitialAd;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.networks.StartAppNetwork;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

/**
 * A StartApp full-page ad, its preferences carrying the price floor and the user's targeting.
 */
public class StartAppInterstitialAd extends InterstitialAdData<StartAppNetwork, StartAppNetwork.StartAppParams>
        implements AdEventListener, AdDisplayListener {
    /**
     * The ad object that events are reported against; load sets it and show replaces it with the
     * ad being shown.
     */
    private InterstitialAd request;
    /**
     * Created by load, so it is null until then.
     */
    private StartAppAd startAppAd;

    public StartAppInterstitialAd(StartAppNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, StartAppNetwork.StartAppParams params) {
        this.request = (InterstitialAd) request;
        AdPreferences preferences = new AdPreferences();
        // The preferences are filled by the network from the params before the ad is created and
        // loaded.
        getNetwork().applyAdPreferences(activity, preferences, params);
        startAppAd = new StartAppAd(activity);
        // FULLPAGE mode selects the full-page format, and this object receives onReceiveAd or
        // onFailedToReceiveAd.
        startAppAd.loadAd(StartAppAd.AdMode.FULLPAGE, preferences, this);
    }

    @Override
    public void show(Activity activity, InterstitialAd ad) {
        request = ad;
        // This object is passed as the display listener, so adDisplayed and adHidden report the
        // show and the close.
        startAppAd.showAd(this);
    }

    @Override
    public void onReceiveAd(Ad ad) {
        InterstitialManager.getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        // The error message is read from the failed Ad itself and stored on the request before the
        // no-fill is reported.
        request.setError(this, ad.getErrorMessage());
        InterstitialManager.getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void adDisplayed(Ad ad) {
        InterstitialManager.getCallbacks().show(request, this);
    }

    @Override
    public void adHidden(Ad ad) {
        InterstitialManager.getCallbacks().onClose(request, this);
    }
}
