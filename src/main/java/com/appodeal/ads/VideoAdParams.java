package com.appodeal.ads;

/**
 * The request parameters of the interstitial video type.
 */
class VideoAdParams extends AdParams {
}
