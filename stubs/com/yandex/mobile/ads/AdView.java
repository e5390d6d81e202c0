// Stand-in for the Yandex Mobile Ads SDK: a banner view for a block id.
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class AdView extends View {
    private String blockId;
    private AdEventListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main looper: loaded for a non-empty block id; once loaded, a click on the view leaves the app. */
    public void loadAd(AdRequest adRequest) {
        // The request's targeting is ignored here; the real SDK sends it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(blockId)) {
                    listener.onAdFailedToLoad("Block id is empty");
                    return;
                }
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdLeftApplication();
                        }
                    }
                });
                listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        listener = null;
        setOnClickListener(null);
    }
}
