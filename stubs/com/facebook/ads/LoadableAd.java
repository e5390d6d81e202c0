// Stand-in for the Facebook Audience Network SDK: loading, shared by every ad.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class LoadableAd implements Ad {
    final String placementId;
    AdListener listener;
    boolean loaded;

    LoadableAd(String placementId) {
        this.placementId = placementId;
    }

    /** Answers later on the main looper: loaded when the placement id and, for a bid, its markup are given. */
    void load(final boolean fromBid, final String bidPayload) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = LoadableAd.this.listener;
                if (listener == null) {
                    return;
                }
                AdError error = AdError.ofLoad(placementId, fromBid, bidPayload);
                if (error != null) {
                    listener.onError(LoadableAd.this, error);
                } else {
                    loaded = true;
                    listener.onAdLoaded(LoadableAd.this);
                }
            }
        });
    }

    public void loadAd() {
        load(false, null);
    }

    public void loadAdFromBid(String bidPayload) {
        load(true, bidPayload);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void destroy() {
        listener = null;
        loaded = false;
    }
}
