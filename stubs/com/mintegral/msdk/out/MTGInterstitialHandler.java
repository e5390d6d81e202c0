// Stand-in for the Mintegral SDK: an interstitial for a unit id, loaded and shown on the main looper.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MTGInterstitialHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private InterstitialListener listener;
    private boolean loaded;

    public MTGInterstitialHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /** Loads for a non-empty unit id; an empty one fails. */
    public void preload() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    listener.onInterstitialLoadFail("Unit id is empty");
                } else {
                    loaded = true;
                    listener.onInterstitialLoadSuccess();
                }
            }
        });
    }

    /** Once loaded: shown, then closed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Nothing is displayed here, unlike the real SDK's full-screen ad.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialShowSuccess();
                listener.onInterstitialClosed();
            }
        });
    }
}
