/*
 * Loads one Facebook Audience Network native ad and adapts it for the native pipeline. loadAds
 * creates a NativeBannerAd when Native.mediaAssetType is ICON and a full NativeAd otherwise, and
 * loads all media with the listener from createListener. On load, the listener reads the icon and
 * cover URLs through getImageUrl, wraps the ad as a BannerNativeAd or VideoNativeAd by its runtime
 * type, adds it to loadedAds and calls onAdsLoaded; errors become a no-fill. BaseFacebookNativeAd
 * holds the shared text, rating, AdChoices, icon view and cleanup. The two subclasses differ in
 * their media view and in how they register for interaction.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;

import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAd2;
import com.appodeal.ads.NativeAdInfo;
import com.appodeal.ads.NativeAdUnit;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeMediaView;
import com.appodeal.ads.FailReason;
import com.appodeal.ads.AppodealUtils;
import com.appodeal.ads.networks.FacebookNetwork;
import com.appodeal.ads.utils.Log;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;

/**
 * Each loadAds call creates one SDK ad, and onAdLoaded adds one wrapper for it.
 */
public class NativeFacebookLoader extends NativeAdUnit<FacebookNetwork, FacebookNetwork.FacebookParams> {

    public NativeFacebookLoader(FacebookNetwork network) {
        super(network);
    }

    @Override
    protected void loadAds(Activity activity, final NativeAd2 nativeAd2, FacebookNetwork.FacebookParams params,
                           int maxLoad) {
        // The list is reset on each load, and onAdClicked relies on the wrapper for this load
        // being at index 0.
        loadedAds = new ArrayList<>(maxLoad);

        NativeAdBase nativeAd;
        if (Native.mediaAssetType == Native.MediaAssetType.ICON) {
            nativeAd = createBannerAd(activity, params.facebookKey);
        } else {
            nativeAd = createNativeAd(activity, params.facebookKey);
        }
        nativeAd.setAdListener(createListener(nativeAd2));
        // Requests caching of all media kinds for the ad.
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * The placement id passed to both factories is the network's facebookKey.
     */
    NativeBannerAd createBannerAd(Context context, String placementId) {
        return new NativeBannerAd(context, placementId);
    }

    com.facebook.ads.NativeAd createNativeAd(Context context, String placementId) {
        return new NativeAd(context, placementId);
    }

    NativeAdListener createListener(final NativeAd2 nativeAd2) {
        return new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {}

            @Override
            public void onError(Ad ad, AdError adError) {
                if (adError != null) {
                    // Both the message and the code are recorded on nativeAd2 for this unit.
                    nativeAd2.setError(NativeFacebookLoader.this, adError.getErrorMessage(),
                            adError.getErrorCode());
                }
                // The failure is reported even when no AdError was given.
                Native.getDispatcher().loadNoFill(nativeAd2, NativeFacebookLoader.this);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    // The callback's Ad is cast to NativeAdBase. An exception here or during
                    // wrapping is caught and reported as InternalError instead of a load.
                    NativeAdBase nativeAd = (NativeAdBase) ad;
                    // The icon and cover URLs are null when the SDK image is absent or has no
                    // valid URL.
                    String icon = getImageUrl(nativeAd.getAdIcon());
                    String cover = getImageUrl(nativeAd.getAdCoverImage());
                    BaseFacebookNativeAd baseFacebookNativeAd;
                    // The runtime type decides the wrapper, not the configured asset type: a
                    // banner ad gets BannerNativeAd and any other ad gets VideoNativeAd.
                    if (nativeAd instanceof NativeBannerAd) {
                        baseFacebookNativeAd = new BannerNativeAd(nativeAd2, nativeAd,
                                NativeFacebookLoader.this, cover, icon);
                    } else {
                        baseFacebookNativeAd = new VideoNativeAd(nativeAd2, nativeAd,
                                NativeFacebookLoader.this, cover, icon);
                    }
                    loadedAds.add(baseFacebookNativeAd);
                    onAdsLoaded(nativeAd2);
                } catch (Exception e) {
                    Native.getDispatcher().onFailure(nativeAd2, NativeFacebookLoader.this,
                            FailReason.InternalError);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // The click is attributed to the first entry, which is the only wrapper this load
                // adds.
                Native.getDispatcher().clickWithRef(nativeAd2, NativeFacebookLoader.this,
                        (NativeAdInfo) loadedAds.get(0));
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
    }

    // The SDK does not expose the image URL, so it is read from its internal fields by reflection.
    private String getImageUrl(NativeAdBase.Image image) {
        // Returns null for a missing image, for a null at either lookup step, for a string that
        // URLUtil.isValidUrl rejects, or for any exception, which is logged. For example, a bare
        // host name with no scheme is rejected, and a non-String value makes the cast throw, which
        // is also caught.
        if (image == null) {
            return null;
        }
        try {
            // The lookup goes two fields deep, each field named a, and reads the URL from the
            // nested object.
            Object imageProperty = AppodealUtils.getFieldValue(image, "a");
            if (imageProperty == null) {
                return null;
            }
            Object urlValue = AppodealUtils.getFieldValue(imageProperty, "a");
            if (urlValue == null) {
                return null;
            }
            String url = (String) urlValue;
            if (URLUtil.isValidUrl(url)) {
                return url;
            }
        } catch (Exception e) {
            Log.log(e);
        }
        return null;
    }

    /**
     * Shared wrapper for both Facebook ad kinds. handleClick, handleImpression and onClick are
     * empty, and in this file clicks reach the dispatcher through the listener's onAdClicked.
     */
    @VisibleForTesting
    static class BaseFacebookNativeAd extends NativeAdInfo {
        final NativeAdBase nativeAdBase;
        /**
         * Created lazily by createIconView. Subclasses register whatever value is here, which is
         * null if createIconView was never called.
         */
        AdIconView adIconView;

        BaseFacebookNativeAd(NativeAd2 nativeAd2, NativeAdBase nativeAd, NativeAdUnit nativeFacebookLoader,
                             String coverUrl, String iconUrl) {
            super(nativeAd2, nativeFacebookLoader, nativeAd.getAdvertiserName(), nativeAd.getAdBodyText(),
                    nativeAd.getAdCallToAction(), coverUrl, iconUrl);
            this.nativeAdBase = nativeAd;
        }

        @Override
        protected void handleClick(View view) {

        }

        @Override
        protected void handleImpression(View view) {

        }

        @Override
        public float getRating() {
            // Falls back to the base rating when the SDK has no star rating or its value is
            // exactly 0.
            return nativeAdBase.getAdStarRating() != null && nativeAdBase.getAdStarRating().getValue() != 0d ? (float)
                    nativeAdBase.getAdStarRating().getValue() : super.getRating();
        }

        @Override
        public View getProviderView(Context context) {
            // Wraps an AdChoicesView for this ad in a square container 20 density-scaled units per
            // side; for example, density 3.0 gives 60 by 60 pixels. There is no fallback to the
            // base provider view.
            View providerView = new AdChoicesView(context, nativeAdBase, true);
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.addView(providerView, new RelativeLayout.LayoutParams(
                    Math.round(20.0F * AppodealUtils.getScreenDensity(context)),
                    Math.round(20.0F * AppodealUtils.getScreenDensity(context))));
            return relativeLayout;
        }

        @Override
        public View createIconView(Context context) {
            // One icon view is kept per ad, so the same instance is returned on every call and
            // later registered.
            if (adIconView == null) {
                adIconView = new AdIconView(context);
            }
            return adIconView;
        }

        @Override
        public void unregisterForInteraction() {
            super.unregisterForInteraction();
            nativeAdBase.unregisterView();
        }

        @Override
        public int getAdHash() {
            return nativeAdBase.hashCode();
        }

        @Override
        public void destroy() {
            // The SDK ad is destroyed first. The icon view is then destroyed and cleared, so a
            // later createIconView builds a new one.
            nativeAdBase.destroy();
            if (adIconView != null) {
                adIconView.destroy();
                adIconView = null;
            }
            super.destroy();
        }

        @Override
        public void onClick(View v) {

        }
    }

    @VisibleForTesting
    static class VideoNativeAd extends BaseFacebookNativeAd {

        /**
         * Created in fillMediaView and passed to the SDK at registration. It is null if
         * fillMediaView has not created one.
         */
        private MediaView mediaView;

        VideoNativeAd(NativeAd2 nativeAd2, NativeAdBase nativeAd, NativeAdUnit nativeFacebookLoader, String coverUrl,
                      String iconUrl) {
            super(nativeAd2, nativeAd, nativeFacebookLoader, coverUrl, iconUrl);
        }

        @Override
        public void fillMediaView(@NonNull NativeMediaView mediaView) {
            // Only Native.adType is checked here, not hasVideo, so a non-video NativeAd still gets
            // a MediaView.
            if (Native.adType != Native.NativeAdType.NoVideo) {
                // Each call creates a new MediaView and replaces any earlier one held in this
                // field.
                this.mediaView = new MediaView(mediaView.getContext());

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mediaView.removeAllViews();
                mediaView.addView(this.mediaView, params);
            } else {
                super.fillMediaView(mediaView);
            }
        }

        @Override
        public boolean hasVideo() {
            // Only a full NativeAd whose creative type is VIDEO counts as video, and containsVideo
            // returns the same value.
            return nativeAdBase instanceof com.facebook.ads.NativeAd &&
                    ((com.facebook.ads.NativeAd) nativeAdBase).getAdCreativeType() ==
                            com.facebook.ads.NativeAd.AdCreativeType.VIDEO;
        }

        @Override
        public boolean containsVideo() {
            return hasVideo();
        }

        /**
         * Registers the view with the stored media view, the icon view and the clickable views.
         * The cast holds because loadAds creates only NativeAd or NativeBannerAd, and onAdLoaded
         * builds this class for the non-banner one.
         */
        @Override
        public void registerForInteraction(NativeAdView view) {
            super.registerForInteraction(view);
            ((com.facebook.ads.NativeAd) nativeAdBase).registerViewForInteraction(view, mediaView,
                    adIconView, view.getClickableViews());
            trackView(view);
        }

        @Override
        public void destroy() {
            // Base cleanup, which destroys the SDK ad, runs before the media view is destroyed and
            // cleared.
            super.destroy();
            if (mediaView != null) {
                mediaView.destroy();
                mediaView = null;
            }
        }
    }

    /**
     * Icon-only variant. It keeps the base media handling and registers with the icon view but no
     * media view.
     */
    @VisibleForTesting
    static class BannerNativeAd extends BaseFacebookNativeAd {

        BannerNativeAd(NativeAd2 nativeAd2, NativeAdBase nativeAd, NativeAdUnit nativeFacebookLoader,
                       String coverUrl, String iconUrl) {
            super(nativeAd2, nativeAd, nativeFacebookLoader, coverUrl, iconUrl);
        }

        @Override
        public void registerForInteraction(NativeAdView view) {
            super.registerForInteraction(view);
            ((NativeBannerAd) nativeAdBase).registerViewForInteraction(
                    view, adIconView, view.getClickableViews());
            trackView(view);
        }
    }
}
