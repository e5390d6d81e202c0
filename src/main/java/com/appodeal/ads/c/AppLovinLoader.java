/*
 * Loads an AppLovin interstitial for one request and later shows it in AppLovin's interstitial
 * dialog, relaying each event to the interstitial callbacks. load keeps the SDK instance and asks
 * its ad service for the zone's next ad, and adReceived stores that ad. show builds a dialog for
 * the activity, with this object as display and click listener, and renders the stored ad. The
 * displayed, clicked and hidden events become show, click and close reports against the request
 * that show was given.
 */
package com.appodeal.ads.c;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.appodeal.ads.AdObject2;
import com.appodeal.ads.InterstitialAd;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.networks.AppLovinNetwork;

/**
 * An AppLovin interstitial: the zone's ad, shown in AppLovin's interstitial dialog.
 */
public class AppLovinLoader extends InterstitialAdData<AppLovinNetwork, AppLovinNetwork.AppLovinParams>
        implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {
    private InterstitialAd request;
    private AppLovinSdk sdk;
    /**
     * Holds the ad received by the last load; show renders this one, so show relies on a
     * successful load before it.
     */
    private AppLovinAd ad;

    public AppLovinLoader(AppLovinNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, AppLovinNetwork.AppLovinParams params) {
        this.request = (InterstitialAd) request;
        // Kept for show, which builds the dialog from the same SDK instance.
        sdk = params.sdk;
        sdk.getAdService().loadNextAdForZoneId(params.zoneId, this);
    }

    @Override
    public void show(Activity activity, InterstitialAd ad) {
        // The request is replaced by the ad being shown, so the display, click and close reports
        // go to it.
        request = ad;
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(sdk, activity);
        dialog.setAdDisplayListener(this);
        dialog.setAdClickListener(this);
        dialog.showAndRender(this.ad);
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        this.ad = ad;
        InterstitialManager.getCallbacks().onLoaded(request, this);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        request.setError(this, "AppLovin error " + errorCode);
        InterstitialManager.getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        InterstitialManager.getCallbacks().show(request, this);
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        InterstitialManager.getCallbacks().click(request, this);
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        InterstitialManager.getCallbacks().onClose(request, this);
    }
}
