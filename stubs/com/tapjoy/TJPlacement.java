// Stand-in for the Tapjoy SDK: a placement's video ad, loaded and shown on the main looper; no network traffic.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TJPlacement {

    private final String name;
    private final TJPlacementListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String mediationName;
    private String adapterVersion;
    private boolean contentReady;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void setMediationName(String mediationName) {
        this.mediationName = mediationName;
    }

    public void setAdapterVersion(String adapterVersion) {
        this.adapterVersion = adapterVersion;
    }

    /** Loads the placement's content; an empty placement name fails. */
    public void requestContent() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(name)) {
                    listener.onRequestFailure(TJPlacement.this, "Tapjoy placement name is empty");
                } else {
                    contentReady = true;
                    listener.onRequestSuccess(TJPlacement.this);
                }
            }
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /** Plays the loaded video: shown, completed, then dismissed. */
    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        // The three events fire together in one posted task, so completion is always reported; the
        // real SDK reports it only after its video plays through.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onContentShow(TJPlacement.this);
                listener.onVideoComplete(TJPlacement.this);
                listener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
