// Stand-in for the Facebook Audience Network SDK: a native ad, its assets and its clicks.
package com.facebook.ads;

import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class NativeAdBase extends LoadableAd {
    private List<View> clickableViews;

    NativeAdBase(String placementId) {
        super(placementId);
    }

    public enum MediaCacheFlag {
        ALL
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** The stand-in's media need no download, so every cache flag loads alike. */
    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        load(false, null);
    }

    // The assets are built from the placement id once the ad has loaded; the images live under a
    // host name that never resolves.
    public String getAdvertiserName() {
        return loaded ? placementId : null;
    }

    public String getAdHeadline() {
        return loaded ? "Ad for " + placementId : null;
    }

    public String getAdBodyText() {
        return loaded ? "An ad served for placement " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Learn more" : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image(imageUrl("icon")) : null;
    }

    public Image getAdCoverImage() {
        return loaded ? new Image(imageUrl("cover")) : null;
    }

    private String imageUrl(String name) {
        return "https://facebook.invalid/" + Uri.encode(placementId) + "/" + name + ".png";
    }

    /** The stand-in's ads carry no star rating. */
    public Rating getAdStarRating() {
        return null;
    }

    /** Each clickable view, or the ad view itself when none is named, reports a click. */
    void registerClickableViews(View view, List<View> clickableViews) {
        unregisterView();
        this.clickableViews = clickableViews == null || clickableViews.isEmpty()
                ? Collections.singletonList(view) : new ArrayList<>(clickableViews);
        for (View clickableView : this.clickableViews) {
            clickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAdBase.this);
                    }
                }
            });
        }
    }

    public void unregisterView() {
        if (clickableViews != null) {
            for (View clickableView : clickableViews) {
                clickableView.setOnClickListener(null);
            }
            clickableViews = null;
        }
    }

    @Override
    public void destroy() {
        unregisterView();
        super.destroy();
    }

    /** An image; its URL is held in {@code a.a}, where the native loaders read it. */
    public static class Image {
        private final Data a;

        Image(String url) {
            a = new Data(url);
        }

        static class Data {
            private final String a;

            Data(String url) {
                a = url;
            }
        }
    }

    public static class Rating {
        private final double value;

        public Rating(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }
}
