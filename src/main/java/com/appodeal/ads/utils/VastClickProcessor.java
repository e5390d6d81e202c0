package com.appodeal.ads.utils;

import com.appodeal.iab.vast.VastUrlProcessor;

/**
 * Turns a VAST click-through to a Google Play page into a market:// link, so the store app opens it.
 */
public class VastClickProcessor implements VastUrlProcessor {
    private static final String PLAY_PAGE = "https://play.google.com/store/apps/";

    @Override
    public String process(String url) {
        if (url != null && url.startsWith(PLAY_PAGE)) {
            return "market://" + url.substring(PLAY_PAGE.length());
        }
        return url;
    }
}
