// Stand-in for the AppLovin SDK: one native ad.
package com.applovin.nativeAds;

import android.content.Context;

public class AppLovinNativeAd {
    private final String title;
    private boolean clicked;

    public AppLovinNativeAd(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return title + " description";
    }

    public String getCtaText() {
        return "Open";
    }

    /**
     * Always null here, unlike AppLovin native ads, which carry image URLs.
     */
    public String getImageUrl() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    /** The stand-in has no landing page; it only records the click. */
    public void launchClickTarget(Context context) {
        clicked = true;
    }

    public boolean isClicked() {
        return clicked;
    }
}
