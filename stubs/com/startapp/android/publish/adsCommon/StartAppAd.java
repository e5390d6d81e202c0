// Stand-in for the StartApp SDK: the splash setting, and a full-screen ad loaded and shown on the main looper; no network traffic.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.adsCommon.adListeners.VideoListener;
import com.startapp.android.publish.common.model.AdPreferences;

public class StartAppAd extends Ad {

    private static boolean splashDisabled;

    public enum AdMode {
        FULLPAGE, VIDEO, REWARDED_VIDEO
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdMode mode;
    private VideoListener videoListener;
    private boolean loaded;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
        splashDisabled = true;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /** Loads an ad of the mode; fails while no app id was given to init. */
    public void loadAd(final AdMode mode, AdPreferences preferences, final AdEventListener listener) {
        // The preferences' targeting is ignored here; the real SDK sends it with the request.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(StartAppSDK.getAppId())) {
                    errorMessage = "StartApp app id is empty";
                    listener.onFailedToReceiveAd(StartAppAd.this);
                } else {
                    StartAppAd.this.mode = mode;
                    loaded = true;
                    listener.onReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    /** Once loaded: displayed, the video completed (rewarded video), then hidden. */
    public boolean showAd(final AdDisplayListener listener) {
        if (!loaded) {
            return false;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.adDisplayed(StartAppAd.this);
                // Every rewarded show counts as watched to its end here; the real SDK reports only
                // a finished video.
                if (mode == AdMode.REWARDED_VIDEO && videoListener != null) {
                    videoListener.onVideoCompleted();
                }
                listener.adHidden(StartAppAd.this);
            }
        });
        return true;
    }
}
