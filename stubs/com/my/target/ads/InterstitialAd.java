// Stand-in for the myTarget SDK: a full-screen ad for a slot that loads for the slot or from a bid.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.my.target.common.CustomParams;

public class InterstitialAd {
    private final int slotId;
    private InterstitialAdListener listener;
    private final CustomParams customParams = new CustomParams();
    private boolean loaded;

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    public void load() {
        load(false, null);
    }

    public void loadFromBid(String bidId) {
        load(true, bidId);
    }

    /** Answers later on the main looper: loaded for a slot id above zero and, from a bid, a non-empty bid, else no ad. */
    private void load(final boolean fromBid, final String bidId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (slotId <= 0 || fromBid && TextUtils.isEmpty(bidId)) {
                    listener.onNoAd("No slot id or bid", InterstitialAd.this);
                } else {
                    loaded = true;
                    listener.onLoad(InterstitialAd.this);
                }
            }
        });
    }

    /** Once loaded, reports later on the main looper: displayed, the video completed, then dismissed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Nothing is shown, and a completed video is reported for every ad, unlike the real SDK.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDisplay(InterstitialAd.this);
                    listener.onVideoCompleted(InterstitialAd.this);
                    listener.onDismiss(InterstitialAd.this);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);
    }
}
