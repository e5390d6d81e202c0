package com.appodeal.ads;

/**
 * Joins the static interstitial (InterstitialManager) and the interstitial video (AdShowManager)
 * into the one interstitial the app sees: one auto cache flag, one callback stream, loaded
 * reported once until it is shown or gone, failed when both failed.
 */
final class InterstitialState {
    /**
     * One flag for the static interstitial and the interstitial video alike.
     */
    static boolean autoCache = true;
    /**
     * Starts as a wrapper around no app callbacks, so the field is never null at first.
     */
    static InterstitialCallbacks callbacks = new InterstitialCallbackWrapper(null);
    /**
     * Loaded was reported to the app and not yet consumed.
     */
    static boolean loaded;
    // Written by Appodeal.cache; nothing here needs them yet.
    static boolean interstitialRequested;
    static boolean videoRequested;

    static void notifyLoaded(boolean isPrecache) {
        // A second manager that loads while loaded is set reports nothing more.
        if (!loaded) {
            loaded = true;
            callbacks.onInterstitialLoaded(isPrecache);
        }
    }

    /**
     * Failed only once neither manager is still loading or holds a loaded ad.
     */
    static void notifyLoadFailed() {
        // A manager still loading or holding a ready ad may yet load, so the failure waits for it.
        if (!loaded && !isActive(InterstitialManager.getController().getCurrentAd()) && !isActive(AdShowManager.getVideoManager().getCurrentAd())) {
            callbacks.onInterstitialFailedToLoad();
        }
    }

    private static boolean isActive(AdObject2 ad) {
        return ad != null && (ad.isLoading() || ad.isReady());
    }

    static void notifyShown() {
        // Cleared so the next load reports loaded again.
        loaded = false;
    }

    /**
     * Loaded stays set only while one of the two managers still holds a loaded ad.
     */
    static void refresh() {
        InterstitialAd interstitialAd = InterstitialManager.getController().getCurrentAd();
        VideoAd videoAd = AdShowManager.getVideoManager().getCurrentAd();
        // Recomputed from both managers, so one expired ad leaves loaded set while the other is
        // ready.
        loaded = interstitialAd != null && interstitialAd.isReady() || videoAd != null && videoAd.isReady();
    }
}
