// Stand-in for the Mintegral SDK: a video for a unit id, loaded and played on the main looper.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mintegral.msdk.out.VideoListener;

public class MTGInterstitialVideoHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private VideoListener listener;
    private boolean loaded;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setVideoListener(VideoListener listener) {
        this.listener = listener;
    }

    /** Loads for a non-empty unit id; an empty one fails. */
    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    listener.onVideoLoadFail("Unit id is empty");
                } else {
                    loaded = true;
                    listener.onVideoLoadSuccess();
                }
            }
        });
    }

    /** Once loaded: shown, the video completed, then closed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Reports completion without playing any video, unlike the real SDK.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onAdClose();
            }
        });
    }
}
