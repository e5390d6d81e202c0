package com.appodeal.ads;

/**
 * The request parameters of the native type.
 */
class NativeAdParams extends AdParams {
}
