package com.appodeal.ads.utils;

import com.appodeal.ads.placements.AdAsset;
import com.appodeal.ads.placements.PlacementManager;
import com.appodeal.ads.placements.SegmentFilterManager;
import com.appodeal.iab.vast.VastUrlProcessor;

/**
 * Puts the current segment id and the id of the placement last shown into a VAST URL's
 * %%SEGMENT%% and %%PLACEMENT%% macros, raw or percent-encoded.
 */
public class VastMacroProcessor implements VastUrlProcessor {
    @Override
    public String process(String url) {
        if (url == null) return null;
        // -1 when no segment matched.
        String segment = String.valueOf(SegmentFilterManager.getInstance().getSegmentId());
        AdAsset placement = PlacementManager.getLastShown();
        // -1 when no placement has been shown.
        String placementId = String.valueOf(placement != null ? placement.getId() : -1);
        // The replacements are literal, not regex, and replace every occurrence. "%25%25" is the
        // percent-encoded "%%".
        return url.replace("%%SEGMENT%%", segment)
                .replace("%25%25SEGMENT%25%25", segment)
                .replace("%%PLACEMENT%%", placementId)
                .replace("%25%25PLACEMENT%25%25", placementId);
    }
}
