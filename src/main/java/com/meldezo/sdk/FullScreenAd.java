package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONObject;

/**
 * A full-screen ad the caller holds: loadAd asks the exchange, and the winning adapter attaches
 * its network ad with setAd, which show and destroy then use.
 */
public abstract class FullScreenAd {

    private FullScreenAdObject fullScreenAdObject;
    private EventTracker eventTracker;

    public abstract void loadAd(@NonNull Activity activity,
                                @NonNull String serverJson,
                                @NonNull List<JSONObject> adapterSettings,
                                long segmentId,
                                @NonNull FullScreenAdListener fullScreenAdListener);

    void setEventTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    /**
     * setAd replaces the held ad without destroying the previous one.
     */
    public void setAd(FullScreenAdObject fullScreenAdObject) {
        // An adapter may attach the ad before its network finishes loading, so show relies on the
        // ad object to report when it is not ready.
        this.fullScreenAdObject = fullScreenAdObject;
    }

    /**
     * Does nothing before an adapter has attached its ad, or after destroy.
     */
    public void show(@NonNull Activity activity) {
        if (fullScreenAdObject != null) {
            fullScreenAdObject.show(activity);
        }
    }

    public void destroy() {
        if (fullScreenAdObject != null) {
            fullScreenAdObject.destroy();
            // Cleared, so a later show or destroy does nothing.
            fullScreenAdObject = null;
        }
    }
}
