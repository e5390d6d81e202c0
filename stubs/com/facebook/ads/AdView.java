// Stand-in for the Facebook Audience Network SDK: a banner view that loads for its placement or from a bid.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    private AdListener listener;

    /**
     * The size is ignored here, unlike the SDK, which sizes the banner by it.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(false, null);
    }

    public void loadAdFromBid(String bidPayload) {
        load(true, bidPayload);
    }

    /** Answers later on the main looper; once loaded, the view reports a click when clicked. */
    private void load(final boolean fromBid, final String bidPayload) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                AdError error = AdError.ofLoad(placementId, fromBid, bidPayload);
                if (error != null) {
                    listener.onError(AdView.this, error);
                    return;
                }
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked(AdView.this);
                        }
                    }
                });
                listener.onAdLoaded(AdView.this);
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
        setOnClickListener(null);
    }
}
