/*
 * The base every loader's native ad extends: it holds the texts and image links, hands out gray
 * placeholder views, and ties itself to one NativeAdView at a time. registerForInteraction stores
 * the view, sets click listeners and schedules the impression check; unregisterForInteraction or
 * destroy removes the listeners and forgets the view. A click runs the SDK hook first, then the
 * dispatcher report and the loading mark, which stays until onClickHandled removes it.
 */
package com.appodeal.ads;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appodeal.ads.placements.AdAsset;

/**
 * One native ad a loader wrapped for the app: its texts and images, and the impression and click
 * it reports to Native.getDispatcher() once the app's NativeAdView shows it. Each loader's
 * subclass passes the impression and click on to its SDK (handleImpression, handleClick).
 */
public abstract class NativeAdInfo implements NativeAd, View.OnClickListener {
    /**
     * Counts the instances made so far across all loaders.
     */
    private static int lastId;

    /**
     * Taken from the counter at construction: the first ad built gets 1, the second 2, and so on.
     */
    private final int id = ++lastId;
    private final NativeAd2 nativeAd2;
    private final NativeAdUnit adUnit;
    private final String title;
    private final String description;
    private final String callToAction;
    private final String imageUrl;
    private final String iconUrl;
    /**
     * Set by registerForInteraction and cleared by unregisterForInteraction; trackClick and
     * onClickHandled touch the view only while it is set.
     */
    @Nullable
    private NativeAdView view;
    /**
     * Non-null only between a click and onClickHandled, which keeps a second click from adding
     * another mark.
     */
    @Nullable
    private View loadingView;
    /**
     * Once true, trackView reports nothing more, so registering the ad again, even with another
     * view, does not count a second impression.
     */
    private boolean tracked;

    protected NativeAdInfo(NativeAd2 nativeAd2, NativeAdUnit adUnit, String title, String description, String callToAction, String imageUrl, String iconUrl) {
        this.nativeAd2 = nativeAd2;
        this.adUnit = adUnit;
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
    }

    protected abstract void handleClick(View view);

    protected abstract void handleImpression(View view);

    int getId() {
        return id;
    }

    String getKey() {
        return adUnit.getId();
    }

    AdAsset getAsset() {
        return Native.getManager().getAsset();
    }

    protected NativeAd2 getAdRequest() {
        return nativeAd2;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Defaults for loaders whose SDK gives no rating, click link, video or age note; a subclass
     * may override them.
     */
    public float getRating() {
        return 0;
    }

    @Nullable
    public String getClickUrl() {
        return null;
    }

    @Nullable
    protected String getVideoTag() {
        return null;
    }

    @Nullable
    protected Object getVideoData() {
        return getVideoTag();
    }

    /**
     * True only when getVideoData is non-null, which by default follows getVideoTag; containsVideo
     * gives the same answer.
     */
    public boolean hasVideo() {
        return getVideoData() != null;
    }

    public boolean containsVideo() {
        return hasVideo();
    }

    @Nullable
    public String getAgeRestrictions() {
        return null;
    }

    /**
     * The object's identity hash, unless a subclass overrides hashCode.
     */
    public int getAdHash() {
        return hashCode();
    }

    /**
     * A plain placeholder; the image itself is not fetched.
     */
    public View createIconView(Context context) {
        ImageView icon = new ImageView(context);
        icon.setBackgroundColor(Color.LTGRAY);
        return icon;
    }

    /**
     * Clears the media view first, so filling it again leaves a single placeholder, then stretches
     * a gray image over the whole area.
     */
    public void fillMediaView(@NonNull NativeMediaView mediaView) {
        ImageView image = new ImageView(mediaView.getContext());
        image.setBackgroundColor(Color.LTGRAY);
        mediaView.removeAllViews();
        mediaView.addView(image, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Nullable
    public View getProviderView(Context context) {
        return null;
    }

    /**
     * The view's clickable views report clicks; the view reports the impression once shown.
     */
    public void registerForInteraction(NativeAdView view) {
        // The clickable views are read at this moment, so a call-to-action view set on the
        // NativeAdView afterwards gets no listener.
        this.view = view;
        for (View clickable : view.getClickableViews()) {
            clickable.setOnClickListener(this);
        }
        trackView(view);
    }

    public void unregisterForInteraction() {
        // With no registered view there is nothing to clear, so a second call does nothing.
        if (view != null) {
            for (View clickable : view.getClickableViews()) {
                clickable.setOnClickListener(null);
            }
            view = null;
        }
    }

    public void destroy() {
        unregisterForInteraction();
    }

    @Override
    public void onClick(View clicked) {
        // The loader's own click handling runs before the dispatcher hears of the click and before
        // the loading mark appears.
        handleClick(clicked);
        trackClick(clicked.getContext());
    }

    /**
     * Reports the impression once, when the view is on screen.
     */
    protected void trackView(final ViewGroup view) {
        // Posting defers the check to the view's UI thread queue, so isShown is tested after the
        // current layout work; if the view is not shown at that moment, this post reports nothing
        // and nothing retries it.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!tracked && view.isShown()) {
                    // Set before the hooks run, so a call made from inside them cannot report the
                    // impression twice.
                    tracked = true;
                    handleImpression(view);
                    Native.getDispatcher().onShow(nativeAd2, adUnit, NativeAdInfo.this);
                }
            }
        });
    }

    /**
     * Reports the click; the view shows a loading mark until onClickHandled.
     */
    protected void trackClick(Context context) {
        Native.getDispatcher().clickWithRef(nativeAd2, adUnit, this);
        // With no registered view the click is still reported but no mark is shown; a mark already
        // present is kept rather than stacked.
        if (view != null && loadingView == null) {
            loadingView = Native.createLoadingView(context);
            view.addView(loadingView);
        }
    }

    protected void onClickHandled() {
        if (view != null && loadingView != null) {
            view.removeView(loadingView);
        }
        // Cleared even when no view is registered, so the next click can add a fresh mark.
        loadingView = null;
    }
}
