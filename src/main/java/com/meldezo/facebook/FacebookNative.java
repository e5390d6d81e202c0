/*
 * Loads an Audience Network native ad from a bid payload and turns it into a host NativeAdObject.
 * load picks the SDK ad class from the requested media asset type and gives it a
 * FacebookNativeListener that holds this object. On success that listener calls the public
 * createNativeAd, which wraps the SDK ad in the matching adapter and copies its texts and image
 * URLs. The adapters create icon and media views lazily and pass those same instances to the SDK
 * when the host registers its layout, so the host should request the views before registering.
 */
package com.meldezo.facebook;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.NativeAd;
import com.meldezo.sdk.NativeAdObject;
import com.meldezo.sdk.NativeListener;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookNative {

    /**
     * Receives the early API-level failure from load; later results go through
     * FacebookNativeListener.
     */
    private NativeListener nativeListener;

    FacebookNative(NativeListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    public void load(Context context, JSONObject requestParams, String adMarkup, @NonNull Map<String, String> nativeAdType, NativeAd nativeAd) throws JSONException {
        if (Build.VERSION.SDK_INT < 15) {
            nativeListener.onNativeFailedToLoad(AdError.InternalError);
            return;
        }

        // Throws JSONException when facebook_key is missing, which the caller in Facebook reports
        // as a load failure.
        String key = requestParams.getString("facebook_key");

        NativeAdBase facebookNativeAd;
        String type = nativeAdType.get("mediaAssetType");
        // Only the exact value ICON selects the banner-style ad, which has no media view. A null
        // or any other value gets the full native ad.
        if (type != null && type.equals("ICON")) {
            facebookNativeAd = createNativeBannerAd(context, key);
        } else {
            facebookNativeAd = createNativeAd(context, key);
        }

        facebookNativeAd.setAdListener(new FacebookNativeListener(this, nativeAd, nativeListener));
        facebookNativeAd.loadAdFromBid(adMarkup);
    }

    private NativeBannerAd createNativeBannerAd(Context context, String key) {
        return new NativeBannerAd(context, key);
    }

    private com.facebook.ads.NativeAd createNativeAd(Context context, String key) {
        return new com.facebook.ads.NativeAd(context, key);
    }

    /**
     * Chooses the adapter by the SDK ad's class, so a NativeBannerAd always gets the banner
     * adapter. Missing or unreadable images come through as null URLs.
     */
    public NativeAdObject createNativeAd(NativeAdBase facebookNativeAd) {
        NativeAdObject nativeAdObject;

        if (facebookNativeAd instanceof NativeBannerAd) {
            nativeAdObject = new FacebookNativeBannerAdapter(facebookNativeAd);
        } else {
            nativeAdObject = new FacebookNativeAdapter(facebookNativeAd);
        }

        String iconUrl = getImageUrl(facebookNativeAd.getAdIcon());
        String imageUrl = getImageUrl(facebookNativeAd.getAdCoverImage());

        nativeAdObject.setIcon(iconUrl);
        nativeAdObject.setImage(imageUrl);
        nativeAdObject.setTitle(facebookNativeAd.getAdHeadline());
        nativeAdObject.setDescription(facebookNativeAd.getAdBodyText());
        nativeAdObject.setCta(facebookNativeAd.getAdCallToAction());
        return nativeAdObject;
    }

    private String getImageUrl(NativeAdBase.Image image) {
        if (image == null) {
            return null;
        }
        // The SDK exposes no URL getter, so the URL is read from its internal fields.
        try {
            // Reads the field named a on the image, then the field named a on that value. A
            // missing field, an access failure or a non-String value lands in the catch.
            Field imageInstanceField = image.getClass().getDeclaredField("a");
            imageInstanceField.setAccessible(true);
            Object imageInstance = imageInstanceField.get(image);
            if (imageInstance == null) {
                return null;
            }
            Field imageUrlField = imageInstance.getClass().getDeclaredField("a");
            imageUrlField.setAccessible(true);
            Object imageUrl = imageUrlField.get(imageInstance);
            if (imageUrl == null) {
                return null;
            }

            String url = (String) imageUrl;
            // A string that URLUtil does not accept as a URL is dropped, and null is returned.
            if (URLUtil.isValidUrl(url)) {
                return url;
            }
        } catch (Exception exception) {
            Log.e("Meldezo-Facebook", "", exception);
        }
        return null;
    }

    /**
     * Holds the SDK ad for the adapter's life. The icon view it creates is the one the subclasses'
     * registerViewForInteraction hands to the SDK, so it must exist by then or null is passed.
     */
    private static class FacebookNativeBaseAdapter extends NativeAdObject {

        final NativeAdBase facebookNativeAd;
        AdIconView adIconView;

        FacebookNativeBaseAdapter(NativeAdBase facebookNativeAd) {
            this.facebookNativeAd = facebookNativeAd;
        }

        @Override
        public double getRating() {
            // A rating of 0 counts as no rating and falls back to the base class value. Otherwise
            // the value is narrowed to float and then returned as a double.
            if (facebookNativeAd.getAdStarRating() != null && facebookNativeAd.getAdStarRating().getValue() != 0) {
                return (float) facebookNativeAd.getAdStarRating().getValue();
            }
            return super.getRating();
        }

        @Override
        public View getProviderView(Context context) {
            if (facebookNativeAd != null) {
                // Builds a fresh AdChoicesView on every call.
                return new AdChoicesView(context, facebookNativeAd, true);
            }
            return super.getProviderView(context);
        }

        @Override
        public View getIconView(Context context) {
            // Cached so the view the host lays out is the same one passed to the SDK at
            // registration. The context of the first call is the one kept.
            if (adIconView == null) {
                adIconView = new AdIconView(context);
            }
            return adIconView;
        }

        @Override
        public void unregisterViewForInteraction() {
            if (facebookNativeAd != null) {
                facebookNativeAd.unregisterView();
            }
        }

        @Override
        public int getHash() {
            // Uses the SDK ad's hash, so two adapters over the same SDK ad return the same value.
            return (facebookNativeAd != null) ? facebookNativeAd.hashCode() : super.getHash();
        }

        @Override
        public void destroy() {
            // Views are destroyed before the SDK ad, and the icon field is cleared so a later
            // getIconView makes a new view.
            if (adIconView != null) {
                adIconView.destroy();
                adIconView = null;
            }
            if (facebookNativeAd != null) {
                facebookNativeAd.destroy();
            }
        }
    }

    private static class FacebookNativeAdapter extends FacebookNativeBaseAdapter {

        /**
         * Created on the first getMediaView and passed to the SDK on registration; it is null
         * there if the host never asked for it.
         */
        private MediaView facebookMediaView;

        FacebookNativeAdapter(NativeAdBase facebookNativeAd) {
            super(facebookNativeAd);
        }

        @Override
        public View getMediaView(Context context) {
            if (facebookMediaView == null) {
                facebookMediaView = new MediaView(context);
            }

            return facebookMediaView;
        }

        @Override
        public boolean hasVideo() {
            // Only a full native ad can report video; the check also guards the cast.
            if (facebookNativeAd instanceof com.facebook.ads.NativeAd) {
                return ((com.facebook.ads.NativeAd) facebookNativeAd).getAdCreativeType()
                        == com.facebook.ads.NativeAd.AdCreativeType.VIDEO;
            }
            return false;
        }

        @Override
        public boolean containsVideo() {
            return hasVideo();
        }

        @Override
        public void registerViewForInteraction(View view, List<View> clickableViews) {
            // The cast holds because createNativeAd picks this adapter only when the SDK ad is not
            // a NativeBannerAd, and load creates only those two classes.
            if (facebookNativeAd != null) {
                ((com.facebook.ads.NativeAd) facebookNativeAd).registerViewForInteraction(view, facebookMediaView, adIconView, clickableViews);
            }
        }

        @Override
        public void destroy() {
            // The media view is released before the base class frees the icon view and the SDK ad.
            if (facebookMediaView != null) {
                facebookMediaView.destroy();
                facebookMediaView = null;
            }
            super.destroy();
        }
    }

    private static class FacebookNativeBannerAdapter extends FacebookNativeBaseAdapter {

        FacebookNativeBannerAdapter(NativeAdBase facebookNativeAd) {
            super(facebookNativeAd);
        }

        @Override
        public void registerViewForInteraction(View view, List<View> clickableViews) {
            // Banner-style ads register only the icon view, since this adapter never creates a
            // media view.
            if (facebookNativeAd != null) {
                ((NativeBannerAd) facebookNativeAd).registerViewForInteraction(view, adIconView, clickableViews);
            }
        }
    }
}
