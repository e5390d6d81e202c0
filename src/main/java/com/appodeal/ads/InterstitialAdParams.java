package com.appodeal.ads;

/**
 * The request parameters of the interstitial type.
 */
class InterstitialAdParams extends AdParams {
}
