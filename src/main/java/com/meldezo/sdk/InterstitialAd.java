package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONObject;

/**
 * Interstitial flavour of a full-screen ad; each load call builds a fresh loader bound to this ad
 * instance.
 */
public class InterstitialAd extends FullScreenAd {

    @Override
    public void loadAd(@NonNull Activity activity,
                       @NonNull String serverJson,
                       @NonNull List<JSONObject> adapterSettings,
                       long segmentId,
                       @NonNull FullScreenAdListener fullScreenAdListener) {
        // Each call builds its own loader, so overlapping loads whose adapters call setAd on this
        // ad leave only the last one held.
        new InterstitialAdLoader(activity,
                                 segmentId,
                                 adapterSettings,
                                 this,
                                 fullScreenAdListener).load(serverJson);
    }
}
