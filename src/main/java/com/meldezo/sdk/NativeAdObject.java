/*
 * Holds a native ad's assets as plain fields that the network subclass fills. The base class
 * carries the exchange metadata that InternalNativeListener copies in. The tracker arrives through
 * setEventTracker from InternalNativeListener.onNativeLoaded, just before the caller's
 * onNativeLoaded. As a result, onImpression and onAdClick send nothing for an object that never
 * went through that listener. The view getters return null and the interaction methods do nothing
 * unless a network subclass overrides them.
 */
package com.meldezo.sdk;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.List;

/**
 * One network's loaded native ad: its assets, the metadata filled from the exchange's reply, and
 * the impression and click events of its tracker. Networks override the views and the
 * interaction they provide.
 */
public abstract class NativeAdObject extends ExchangeAdObject {

    private String title;
    private String description;
    private String cta;
    private String icon;
    private String image;
    private double rating;
    private String url;
    private String videoTag;

    /**
     * Set only through the package-private setter; stays null until
     * InternalNativeListener.onNativeLoaded runs.
     */
    private EventTracker eventTracker;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCta() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoTag() {
        return videoTag;
    }

    public void setVideoTag(String videoTag) {
        this.videoTag = videoTag;
    }

    /**
     * Always null at this level; a network subclass may override it.
     */
    @Nullable
    public String getAgeRestrictions() {
        return null;
    }

    void setEventTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    @Nullable
    public View getProviderView(Context context) {
        return null;
    }

    @Nullable
    public View getIconView(Context context) {
        return null;
    }

    @Nullable
    public View getMediaView(Context context) {
        return null;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void unregisterViewForInteraction() {
    }

    /**
     * Returns Object.hashCode unless overridden, so two objects with identical assets still give
     * different values.
     */
    public int getHash() {
        return hashCode();
    }

    public boolean hasVideo() {
        return false;
    }

    public boolean containsVideo() {
        return false;
    }

    /**
     * Each call is forwarded with no guard here, unlike BannerView, which drops its tracker after
     * the first impression.
     */
    public void onImpression(int placementId) {
        if (eventTracker != null) {
            eventTracker.onImpression(placementId);
        }
    }

    /**
     * InternalNativeListener forwards adapter-reported clicks without tracking them, so the click
     * event reaches the tracker through this call.
     */
    public void onAdClick() {
        if (eventTracker != null) {
            eventTracker.onClick();
        }
    }
}
