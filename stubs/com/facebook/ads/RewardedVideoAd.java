// Stand-in for the Facebook Audience Network SDK: a rewarded video.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd extends LoadableAd {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Once loaded, reports later on the main looper: the impression, the video completed, then closed. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        // Reports completion without playing any video, unlike the real SDK.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener listener = (RewardedVideoAdListener) RewardedVideoAd.this.listener;
                if (listener != null) {
                    listener.onLoggingImpression(RewardedVideoAd.this);
                    listener.onRewardedVideoCompleted();
                    listener.onRewardedVideoClosed();
                }
            }
        });
        return true;
    }
}
