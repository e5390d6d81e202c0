/*
 * Extends the generic request object with per-ad bookkeeping in three integer sets, plus two
 * lookups: the placement's numeric id and whether the best unit holds a video ad.
 */
package com.appodeal.ads;

import com.appodeal.ads.placements.PlacementManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One native load: the units it loads, and which of their ads were shown, tracked and clicked.
 */
public class NativeAd2 extends AdObject2<NativeAdUnit> {
    /**
     * As sets, adding the same id twice records it once.
     */
    final Set<Integer> shownAds = new HashSet<>();
    final Set<Integer> trackedAds = new HashSet<>();
    final Set<Integer> clickedAds = new HashSet<>();

    NativeAd2(AdRequest request) {
        super(request);
    }

    public int getPlacementId() {
        return PlacementManager.getPlacement(getPlacement()).getId();
    }

    /**
     * Only the best unit counts, so a video ad in another loaded unit leaves this false; ads that
     * are not NativeAdInfo are skipped, and with no best unit the result is false.
     */
    boolean hasVideo() {
        NativeAdUnit adUnit = getBestAd();
        if (adUnit != null) {
            for (NativeAd nativeAd : (List<NativeAd>) adUnit.getNativeAds()) {
                if (nativeAd instanceof NativeAdInfo && ((NativeAdInfo) nativeAd).hasVideo()) {
                    return true;
                }
            }
        }
        return false;
    }
}
