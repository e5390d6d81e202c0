/*
 * Receives every AppLovin callback for a full-screen ad, across load, display, playback and
 * reward, and translates them into host FullScreenAdListener events. A successful load stores the
 * ad on the owning wrapper before reporting it loaded, and any load failure is reported as no
 * fill. The completion flag recorded when playback ends is passed on when the ad is hidden.
 */
package com.meldezo.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

import java.util.Map;

class ApplovinFullScreenAdListener implements AppLovinAdClickListener, AppLovinAdDisplayListener,
        AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {
    private ApplovinFullScreenAd fullScreenAd;
    private FullScreenAdListener listener;
    /**
     * Stays false when the ad is hidden before any playback-end callback, for example a non-video
     * ad, so the close then reports not finished.
     */
    private boolean finished;

    ApplovinFullScreenAdListener(ApplovinFullScreenAd fullScreenAd, FullScreenAdListener listener) {
        this.fullScreenAd = fullScreenAd;
        this.listener = listener;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        listener.onFullScreenAdClicked();
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        listener.onFullScreenAdShown();
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        listener.onFullScreenAdClosed(finished);
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {

    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean finished) {
        // percentViewed is ignored. With finished true, onFullScreenAdCompleted fires now and
        // adHidden later reports true; with false, only the close reports false.
        this.finished = finished;
        if(finished) {
            listener.onFullScreenAdCompleted();
        }
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        // The ad is stored before the loaded callback, so a show call made from inside that
        // callback finds it.
        fullScreenAd.appLovinAd = appLovinAd;
        listener.onFullScreenAdLoaded(fullScreenAd);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        listener.onFullScreenAdFailedToLoad(AdError.NoFill);
    }


    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> response) {

    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> response) {

    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {

    }

    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> response) {

    }

}
