/*
 * Loads a single native ad through the meldezo NativeAd and adapts it for the Appodeal native
 * pipeline. loadAds creates the NativeAd and gives it a listener from createListener. On success
 * the listener copies demand source, eCPM and any complaint data onto the unit, wraps the
 * NativeAdObject in a NativeAdWrapper, adds it to loadedAds and calls onAdsLoaded. A failure is
 * sent to the dispatcher as a no-fill. The nativeAd field keeps the last request so trackError can
 * forward codes to it, and the wrapper passes clicks, impressions, views, video state,
 * registration and destruction to the wrapped NativeAdObject.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAd2;
import com.appodeal.ads.NativeAdInfo;
import com.appodeal.ads.NativeAdUnit;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeMediaView;
import com.appodeal.ads.AppodealUtils;
import com.appodeal.ads.networks.AppodealNetwork;
import com.appodeal.ads.placements.SegmentFilterManager;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.NativeAd;
import com.meldezo.sdk.NativeAdObject;
import com.meldezo.sdk.NativeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Native ad unit that loads one ad through the meldezo NativeAd and wraps it as a NativeAdInfo
 * for the dispatcher.
 */
public class AppodealNativeLoader extends NativeAdUnit<AppodealNetwork, AppodealNetwork.AppodealParams> {

    /**
     * Holds the most recent request made by loadAds. It is null until the first load, and
     * trackError skips forwarding while it is null.
     */
    @VisibleForTesting NativeAd nativeAd;

    public AppodealNativeLoader(AppodealNetwork network) {
        super(network);
    }

    @Override
    protected void loadAds(Activity activity, final NativeAd2 nativeAd2, AppodealNetwork.AppodealParams params,
                           int maxLoad) {
        // A fresh list is made on each load, which drops ads from any earlier load. maxLoad only
        // sets the starting capacity, because this unit creates one NativeAd per call and each
        // onNativeLoaded adds one wrapper.
        loadedAds = new ArrayList<>(maxLoad);

        // Passes the configured Native.mediaAssetType to the SDK in its string form, under the key
        // mediaAssetType.
        Map<String, String> additionalParam = new HashMap<>();
        additionalParam.put("mediaAssetType", Native.mediaAssetType.toString());
        nativeAd = new NativeAd();
        // The request combines the network's ad markup and ad id with the current segment id from
        // SegmentFilterManager. Results arrive through the listener bound to nativeAd2.
        nativeAd.loadAd(activity, params.adMarkup, params.adId, additionalParam,
                SegmentFilterManager.getInstance().getSegmentId(), createListener(nativeAd2));
    }

    /**
     * Builds the callbacks that connect one load of nativeAd2 to the dispatcher. It is
     * package-private so it can be called directly.
     */
    NativeListener createListener(final NativeAd2 nativeAd2) {
        return new NativeListener() {
            @Override
            public void onNativeLoaded(NativeAdObject nativeAdObject) {
                // Demand source and eCPM are recorded before the ad is wrapped, so they are
                // already on the unit when onAdsLoaded runs.
                setDemandSource(nativeAdObject.getDemandSource());
                setEcpm(nativeAdObject.getEcpm());
                // Complaint data is looked up by ad id. When none exists, neither the ad id nor
                // the complaint data is set. When it exists, the ad id is set, and the complaint
                // data is set only if the ad object asks for the complaint option.
                JSONObject complainDataForId = getNetwork().getComplainData(nativeAdObject.getAdId());
                if (complainDataForId != null) {
                    setAdId(nativeAdObject.getAdId());
                    if (nativeAdObject.isShouldShowComplain()) {
                        setComplainData(complainDataForId);
                    }
                }
                // The wrapper references this loader as its ad unit, so its impressions and clicks
                // are attributed here.
                NativeAdWrapper nativeAdWrapper = new NativeAdWrapper(nativeAd2, nativeAdObject,
                        AppodealNativeLoader.this);
                loadedAds.add(nativeAdWrapper);
                onAdsLoaded(nativeAd2);
            }

            @Override
            public void onNativeFailedToLoad(@NonNull AdError error) {
                if (error != null) {
                    nativeAd2.setError(AppodealNativeLoader.this, error.toString());
                }
                // The failure is reported whether or not an error object was supplied.
                Native.getDispatcher().loadNoFill(nativeAd2, AppodealNativeLoader.this);
            }

            @Override
            public void onNativeClicked() {
                // The click is attributed to the first loaded ad. This requires onNativeLoaded to
                // have added the wrapper before any click arrives.
                Native.getDispatcher().clickWithRef(nativeAd2, AppodealNativeLoader.this,
                        (NativeAdInfo) loadedAds.get(0));
            }

            @Override
            public void onNativeExpired() {

            }

        };
    }

    @Override
    public void trackError(int errorCode) {
        super.trackError(errorCode);
        if (nativeAd != null) {
            nativeAd.trackError(errorCode);
        }
    }

    @VisibleForTesting
    static class NativeAdWrapper extends NativeAdInfo {
        final float rating;
        final String url;
        final String videoTag;
        final NativeAdObject nativeAdObject;

        NativeAdWrapper(NativeAd2 nativeAd2, NativeAdObject nativeAdObject, NativeAdUnit adUnit) {
            super(nativeAd2, adUnit, nativeAdObject.getTitle(), nativeAdObject.getDescription(),
                    nativeAdObject.getCta(), nativeAdObject.getImage(), nativeAdObject.getIcon());
            // The SDK rating is cast to float and stored, so getRating returns it without calling
            // the SDK again.
            this.rating = (float) nativeAdObject.getRating();
            this.url = nativeAdObject.getUrl();
            this.videoTag = nativeAdObject.getVideoTag();
            this.nativeAdObject = nativeAdObject;
        }

        @Override
        protected void handleClick(View view) {
            // Records the click first, then opens the stored click URL. onClickHandled runs from
            // the callback handed to openUrl, and the SDK is told of the click after openUrl has
            // been invoked.
            trackClick(view.getContext());

            AppodealUtils.openUrl(view.getContext(), url, new Runnable() {
                @Override
                public void run() {
                    onClickHandled();
                }
            });
            nativeAdObject.onAdClick();
        }

        @Override
        protected void handleImpression(View view) {
            // Reports the impression together with the placement id of the ad request this wrapper
            // belongs to.
            nativeAdObject.onImpression(getAdRequest().getPlacementId());
        }

        @Override
        public float getRating() {
            return rating;
        }

        @Override
        public String getClickUrl() {
            return url;
        }

        @Nullable
        @Override
        protected String getVideoTag() {
            return videoTag;
        }

        @Override
        public boolean hasVideo() {
            // Video is reported when base video data exists or when the SDK object says it has
            // video.
            return getVideoData() != null || nativeAdObject.hasVideo();
        }

        @Override
        public boolean containsVideo() {
            return nativeAdObject.containsVideo();
        }

        @Override
        public View createIconView(Context context) {
            return nativeAdObject.getIconView(context);
        }

        @Override
        public void fillMediaView(@NonNull NativeMediaView mediaView) {
            // The SDK media view is fetched with the global Appodeal.activity, not the media
            // view's context. It is used only when Native.adType allows video, the ad has video
            // and the view is non-null; otherwise the base implementation fills the media view.
            View view = nativeAdObject.getMediaView(Appodeal.activity);
            if (Native.adType != Native.NativeAdType.NoVideo && hasVideo() && view != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // The media view is cleared first so earlier content does not remain. The SDK view
                // then fills the parent and is centered in it.
                mediaView.removeAllViews();
                mediaView.addView(view, params);
            } else {
                super.fillMediaView(mediaView);
            }
        }

        @Override
        public View getProviderView(Context context) {
            // When the SDK supplies a provider view, it is placed in a square container 20
            // density-scaled units per side; for example, density 2.0 gives 40 by 40 pixels.
            // Otherwise the base provider view is returned.
            View providerView = nativeAdObject.getProviderView(context);
            if (providerView != null) {
                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.addView(providerView, new RelativeLayout.LayoutParams(
                        Math.round(20.0F * AppodealUtils.getScreenDensity(context)),
                        Math.round(20.0F * AppodealUtils.getScreenDensity(context))));
                return relativeLayout;
            }
            return super.getProviderView(context);
        }

        @Nullable
        @Override
        public String getAgeRestrictions() {
            return nativeAdObject.getAgeRestrictions();
        }

        @Override
        public void registerForInteraction(NativeAdView view) {
            // Base registration runs first. The SDK then receives the view and its clickable
            // children, and only after that does view tracking start.
            super.registerForInteraction(view);
            nativeAdObject.registerViewForInteraction(view, view.getClickableViews());
            trackView(view);
        }

        @Override
        public void unregisterForInteraction() {
            super.unregisterForInteraction();
            nativeAdObject.unregisterViewForInteraction();
        }

        @Override
        public int getAdHash() {
            // Identity is taken from the SDK object's own hash.
            return nativeAdObject.getHash();
        }

        @Override
        public void destroy() {
            // The SDK object is destroyed before the base cleanup runs.
            nativeAdObject.destroy();
            super.destroy();
        }
    }
}
