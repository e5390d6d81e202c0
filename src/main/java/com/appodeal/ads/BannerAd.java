package com.appodeal.ads;

/**
 * The banner the app sees.
 */
public class BannerAd extends AdObject2<BannerAdData> {

    /**
     * One per banner request: BannerManager.createAd builds it from the request.
     */
    BannerAd(AdRequest request) {
        super(request);
    }
}
