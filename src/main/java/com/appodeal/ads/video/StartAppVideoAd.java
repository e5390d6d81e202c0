/*
 * Adapts a StartApp video to the SDK's video ad flow. load builds ad preferences that the network
 * fills from the activity and params, creates the ad, and hands both to loadAd, which asks for
 * video mode with this object as the event listener; show displays the ad with this object as the
 * display listener. Load and display events go, with the current request, to getCallbacks, and
 * show replaces the request with the shown ad.
 */
package com.appodeal.ads.video;

import android.app.Activity;

import com.appodeal.ads.AdCallbackHandler;
import com.appodeal.ads.AdObject2;
import com.appodeal.ads.AdShowManager;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.networks.StartAppNetwork;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

/**
 * A StartApp video ad, its preferences carrying the price floor and the user's targeting.
 */
public class StartAppVideoAd extends VideoAdData<StartAppNetwork, StartAppNetwork.StartAppParams>
        implements AdEventListener, AdDisplayListener {
    protected VideoAd request;
    private StartAppAd startAppAd;

    public StartAppVideoAd(StartAppNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, StartAppNetwork.StartAppParams params) {
        this.request = (VideoAd) request;
        AdPreferences preferences = new AdPreferences();
        getNetwork().applyAdPreferences(activity, preferences, params);
        startAppAd = new StartAppAd(activity);
        loadAd(startAppAd, preferences);
    }

    /**
     * Protected and overridable: the ad mode and listener are chosen here, apart from building the
     * preferences, so only this step changes for another mode.
     */
    protected void loadAd(StartAppAd startAppAd, AdPreferences preferences) {
        startAppAd.loadAd(StartAppAd.AdMode.VIDEO, preferences, this);
    }

    @Override
    public void show(Activity activity, VideoAd ad) {
        request = ad;
        startAppAd.showAd(this);
    }

    @Override
    public void onReceiveAd(Ad ad) {
        getCallbacks().onLoaded(request, this);
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        // The failed ad's own error message is kept on the request before no fill is reported.
        request.setError(this, ad.getErrorMessage());
        getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void adDisplayed(Ad ad) {
        getCallbacks().show(request, this);
    }

    @Override
    public void adHidden(Ad ad) {
        getCallbacks().onClose(request, this);
    }

    /**
     * The callbacks of the type this ad is loaded for: interstitial video's.
     */
    protected AdCallbackHandler<VideoAdData, VideoAd, Object> getCallbacks() {
        return AdShowManager.getCallbacks();
    }
}
