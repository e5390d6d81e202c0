package com.appodeal.ads;

/**
 * The app's banner callbacks (Appodeal.setBannerCallbacks).
 */
public interface BannerCallbacks {

    /**
     * @param height the banner's height in dp (50, or 90 for a 728x90 banner)
     */
    void onBannerLoaded(int height, boolean isPrecache);

    void onBannerFailedToLoad();

    void onBannerShown();

    void onBannerClicked();

    /**
     * Reported from BannerController's expiry cleanup of a loaded banner.
     */
    void onBannerExpired();
}
