package com.appodeal.ads;

/**
 * The MREC the app sees.
 */
public class MrecAd extends AdObject2<MrecAdData> {

    /**
     * Made by MrecManager.createAd, one per request.
     */
    MrecAd(AdRequest request) {
        super(request);
    }
}
