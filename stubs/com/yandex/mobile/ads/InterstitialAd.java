// Stand-in for the Yandex Mobile Ads SDK: an interstitial for a block id.
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String blockId;
    private InterstitialEventListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setInterstitialEventListener(InterstitialEventListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main looper: loaded for a non-empty block id. */
    public void loadAd(AdRequest adRequest) {
        // The request's targeting is ignored here; the real SDK sends it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(blockId)) {
                    listener.onInterstitialFailedToLoad("Block id is empty");
                } else {
                    loaded = true;
                    listener.onInterstitialLoaded();
                }
            }
        });
    }

    /** Once loaded, reports later on the main looper: shown, then dismissed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialShown();
                listener.onInterstitialDismissed();
            }
        });
    }
}
