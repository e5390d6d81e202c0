// Stand-in for the Mintegral SDK: the events of an interstitial or rewarded video.
package com.mintegral.msdk.out;

public interface VideoListener {
    void onVideoLoadSuccess();

    void onVideoLoadFail(String error);

    void onAdShow();

    void onVideoComplete();

    void onAdClose();

    void onVideoAdClicked();
}
