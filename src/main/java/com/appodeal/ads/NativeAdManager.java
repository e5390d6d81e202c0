package com.appodeal.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's native ads: the native loads fill this pool up to the requested count, and
 * Appodeal.getNativeAds takes them out. As the native pipeline's listener it also tells the app's
 * NativeCallbacks what became of the loads and the ads.
 */
public class NativeAdManager implements NativeLoadListener {
    final List<NativeAd> ads = new ArrayList<>();

    NativeAdManager() {
        // Constructing a manager makes it the one listener; a later instance replaces it.
        Native.loadListener = this;
    }

    /**
     * The ads one load asks for, and the pool's size.
     */
    void setRequestedCount(int count) {
        Native.adsCount = count;
    }

    void load() {
        Native.getManager().load(Appodeal.context);
    }

    /**
     * With auto cache, loads again while the pool holds fewer ads than requested, unless the last
     * load gave none (the core retries that one).
     */
    void update() {
        NativeAd2 ad = Native.getManager().getCurrentAd();
        if (Native.getManager().isAutoCacheEnabled() && !isFull() && (ad == null || ad.getBestAd() != null)) {
            load();
        }
    }

    boolean isFull() {
        // A count of 0 or less leaves the pool always full, so update never loads.
        return ads.size() >= Native.adsCount;
    }

    boolean hasLoadedAds() {
        return !ads.isEmpty();
    }

    int getAvailableCount() {
        return ads.size();
    }

    /**
     * Takes up to count ads out of the pool.
     */
    List<NativeAd> getNativeAds(int count) {
        // Clamped to 0..size: with 5 pooled, 8 takes 5 and -1 takes none. Copied because subList
        // is a view of ads, which removeAll changes.
        List<NativeAd> nativeAds = new ArrayList<>(ads.subList(0, Math.max(0, Math.min(count, ads.size()))));
        // No ad is pooled twice, so this removes exactly the ones taken.
        ads.removeAll(nativeAds);
        // Taking ads may leave room, so a refill may start.
        update();
        return nativeAds;
    }

    @Override
    public void onAdsLoaded(List<NativeAd> nativeAds, String requestId) {
        for (NativeAd nativeAd : nativeAds) {
            // Skips ads already pooled, so handing over the same ads twice adds no duplicates.
            if (!ads.contains(nativeAd)) {
                ads.add(nativeAd);
            }
        }
        // Reported even when every ad was already pooled.
        Native.callbacks.onNativeLoaded();
    }

    @Override
    public void onLoadFailed() {
        Native.callbacks.onNativeFailedToLoad();
    }

    @Override
    public void onAdShown(NativeAdInfo nativeAd) {
        Native.callbacks.onNativeShown(nativeAd);
    }

    @Override
    public void onAdClicked(NativeAdInfo nativeAd) {
        Native.callbacks.onNativeClicked(nativeAd);
    }
}
