package com.appodeal.ads;

/**
 * The native type's rules on its units and shows.
 */
final class AdRegistry {

    /**
     * The request already holds ads of this unit's network from another unit, so this one adds
     * nothing new and the waterfall goes on.
     */
    static boolean isRegistered(NativeAd2 ad, NativeAdUnit adUnit) {
        for (NativeAdUnit loaded : ad.getLoadedAds().values()) {
            // Units are compared by network name; the unit itself is skipped so it does not match
            // itself.
            if (loaded != adUnit && loaded.getNetworkName().equals(adUnit.getNetworkName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows one native ad may have, the native config's "impression_limit" (1 by default).
     */
    static int getImpressionLimit() {
        // This is read from the native manager's config on each call, so a new config applies at
        // once.
        return Native.getManager().getConfig().optInt("impression_limit", 1);
    }
}
