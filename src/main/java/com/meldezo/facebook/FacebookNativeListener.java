/*
 * Receives Audience Network native ad callbacks for one load and reports them to the host
 * NativeListener. Once the SDK ad has loaded, it uses FacebookNative to build the host ad object.
 */
package com.meldezo.facebook;

import com.meldezo.sdk.NativeAd;
import com.meldezo.sdk.NativeAdObject;
import com.meldezo.sdk.NativeListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

public class FacebookNativeListener implements NativeAdListener {

    private FacebookNative facebookNative;
    private NativeAd nativeAd;
    private NativeListener nativeListener;

    FacebookNativeListener(FacebookNative facebookNative, NativeAd nativeAd, NativeListener nativeListener) {
        this.facebookNative = facebookNative;
        this.nativeAd = nativeAd;
        this.nativeListener = nativeListener;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Every SDK error is reported as no fill; the SDK ad is destroyed, as nothing else holds it.
        ad.destroy();
        nativeListener.onNativeFailedToLoad(com.meldezo.sdk.AdError.NoFill);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Any exception while wrapping is reported as NoFill instead of a load, including a failed
        // cast when the ad is not a NativeAdBase.
        try {
            NativeAdObject nativeAdObject = facebookNative.createNativeAd((NativeAdBase) ad);
            // nativeAd may be null; the built object is still passed to onNativeLoaded.
            if (nativeAd != null) {
                nativeAd.setAd(nativeAdObject);
            }
            nativeListener.onNativeLoaded(nativeAdObject);
        } catch (Exception exception) {
            nativeListener.onNativeFailedToLoad(com.meldezo.sdk.AdError.NoFill);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        nativeListener.onNativeClicked();
    }

    /**
     * Impressions and media downloads are not forwarded to the host.
     */
    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }
}
