package com.appodeal.ads;

/**
 * The interstitial video or rewarded video the app sees.
 */
public class VideoAd extends AdObject2<VideoAdData> {
    /**
     * False until setCached(true) is called; a new VideoAd starts uncached.
     */
    private boolean cached;

    VideoAd(AdRequest request) {
        super(request);
    }

    /**
     * Served from the cache rather than loaded for the show.
     */
    boolean isCached() {
        return cached;
    }

    void setCached(boolean cached) {
        this.cached = cached;
    }
}
