// Stand-in for the Mintegral SDK: the events of an interstitial.
package com.mintegral.msdk.out;

public interface InterstitialListener {
    void onInterstitialLoadSuccess();

    void onInterstitialLoadFail(String error);

    void onInterstitialShowSuccess();

    void onInterstitialClosed();

    void onInterstitialAdClick();
}
