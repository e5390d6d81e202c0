package com.meldezo.sdk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * The banner container: loadAd asks the exchange and the winning adapter puts its ad view in here.
 * The impression is tracked once per load, when the loaded ad is in a container attached to a
 * window.
 */
public class BannerView extends FrameLayout {

    private BannerListener bannerListener;
    private EventTracker eventTracker;
    private Runnable destroyRunnable;
    private boolean shouldShowComplain;

    public BannerView(Context context) {
        super(context);
    }

    public void loadAd(@NonNull Activity activity,
                       @NonNull String serverJson,
                       @NonNull List<JSONObject> adapterSettings,
                       long segmentId,
                       @NonNull BannerListener bannerListener) {
        // Kept so that trackImpression can read the placement id.
        this.bannerListener = bannerListener;
        new BannerAdLoader(activity, this, segmentId, adapterSettings, bannerListener).load(serverJson);
    }

    void setEventTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    /**
     * The height is in dp.
     */
    public void setBannerHeight(int height) {
        // Converts dp to pixels and rounds, e.g. 50 dp at density 2.0 gives 100 px.
        setMinimumHeight(Math.round(height * getResources().getDisplayMetrics().density));
    }

    public boolean isShouldShowComplain() {
        return shouldShowComplain;
    }

    public void setShouldShowComplain(boolean shouldShowComplain) {
        this.shouldShowComplain = shouldShowComplain;
    }

    /**
     * Runs on destroy, so the adapter can release the ad it put in here.
     */
    public void setDestroyRunnable(Runnable destroyRunnable) {
        this.destroyRunnable = destroyRunnable;
    }

    public void destroy() {
        if (destroyRunnable != null) {
            destroyRunnable.run();
            // Cleared, so a second destroy does not run the runnable again.
            destroyRunnable = null;
        }
        removeAllViews();
        // Without a tracker, a later attach tracks no impression.
        eventTracker = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Covers an ad that loaded before the container was attached; an ad that loads into an
        // attached container is tracked by the loaded callback.
        trackImpression();
    }

    void trackImpression() {
        // All three must hold: a load not yet tracked, an ad view in place, and a window.
        if (eventTracker != null && getChildCount() > 0 && isAttachedToWindow()) {
            eventTracker.onImpression(bannerListener.getPlacementId());
            // Cleared so each load counts one impression, until setEventTracker gives a new
            // tracker.
            eventTracker = null;
        }
    }
}
