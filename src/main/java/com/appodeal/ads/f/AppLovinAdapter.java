/*
 * Loads an AppLovin video for one interstitial video request and plays it in AppLovin's
 * interstitial dialog, relaying events to AdShowManager's callbacks. load keeps the SDK instance
 * and asks for the zone's next ad, and adReceived stores that ad. show builds a dialog for the
 * activity, with this object as display, click and playback listener, and renders the stored ad.
 * Display, click and hide become show, click and close reports, and the end of playback may give
 * the finish report.
 */
package com.appodeal.ads.f;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.appodeal.ads.AdObject2;
import com.appodeal.ads.AdShowManager;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.VideoAdData;
import com.appodeal.ads.networks.AppLovinNetwork;

/**
 * An AppLovin video: the zone's ad, played in AppLovin's interstitial dialog; finished once fully
 * watched.
 */
public class AppLovinAdapter extends VideoAdData<AppLovinNetwork, AppLovinNetwork.AppLovinParams>
        implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener {
    private VideoAd request;
    private AppLovinSdk sdk;
    /**
     * Set by adReceived and rendered by show, so show relies on an earlier successful load.
     */
    private AppLovinAd ad;

    public AppLovinAdapter(AppLovinNetwork network) {
        super(network);
    }

    @Override
    protected void load(Activity activity, AdObject2 request, AppLovinNetwork.AppLovinParams params) {
        this.request = (VideoAd) request;
        sdk = params.sdk;
        sdk.getAdService().loadNextAdForZoneId(params.zoneId, this);
    }

    @Override
    public void show(Activity activity, VideoAd ad) {
        request = ad;
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(sdk, activity);
        dialog.setAdDisplayListener(this);
        dialog.setAdClickListener(this);
        // The playback listener is what delivers videoPlaybackEnded, which the finish report
        // depends on.
        dialog.setAdVideoPlaybackListener(this);
        dialog.showAndRender(this.ad);
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        this.ad = ad;
        AdShowManager.getCallbacks().onLoaded(request, this);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        request.setError(this, "AppLovin error " + errorCode);
        AdShowManager.getCallbacks().loadNoFill(request, this);
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        AdShowManager.getCallbacks().show(request, this);
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        // Finish is reported only for a full watch. For example, ending at 60 percent viewed with
        // fullyWatched false reports nothing, while the close still comes from adHidden.
        if (fullyWatched) {
            AdShowManager.getCallbacks().finish(request, this);
        }
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        AdShowManager.getCallbacks().click(request, this);
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        AdShowManager.getCallbacks().onClose(request, this);
    }
}
