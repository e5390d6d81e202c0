// Stand-in for the Yandex Mobile Ads SDK: a rewarded ad for a block id.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yandex.mobile.ads.AdRequest;

public class RewardedAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String blockId;
    private RewardedAdEventListener listener;
    private boolean loaded;

    public RewardedAd(Context context) {
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main looper: loaded for a non-empty block id. */
    public void loadAd(AdRequest adRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(blockId)) {
                    listener.onAdFailedToLoad("Block id is empty");
                } else {
                    loaded = true;
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** Once loaded, reports later on the main looper: shown, rewarded, then dismissed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown();
                // Granted on every show here; the real SDK rewards only a watched ad.
                listener.onRewarded();
                listener.onAdDismissed();
            }
        });
    }
}
