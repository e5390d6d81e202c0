/*
 * Loads native ads from myTarget and adapts each one as a NativeAdInfo. loadAds uses a
 * NativeAdLoader batch when maxLoad is above 1 and a single NativeAd otherwise. Both paths attach
 * the listener from createListener, wrap ads with wrapNativeAd and add them to loadedAds before
 * calling onAdsLoaded. The listener matches clicks back to a wrapper by the SDK ad's hashCode,
 * which MyTargetNativeAd returns from getAdHash. MyTargetNativeAd reads rating, age restrictions
 * and video state from the ad's banner, and hands view registration to the SDK ad.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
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
import com.appodeal.ads.FailReason;
import com.appodeal.ads.networks.MyTargetNetwork;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.NativeAdLoader;
import com.my.target.nativeads.factories.NativeViewsFactory;
import com.my.target.nativeads.views.ContentStreamAdView;
import com.my.target.nativeads.views.MediaAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad unit bound to MyTargetNetwork. loadedAds is rebuilt on every loadAds call and is shared
 * between the batch callback and the per-ad listeners.
 */
public class MyTargetNativeLoader extends NativeAdUnit<MyTargetNetwork, MyTargetNetwork.MyTargetParams> {

    public MyTargetNativeLoader(MyTargetNetwork network) {
        super(network);
    }

    @Override
    protected void loadAds(Activity activity, final NativeAd2 nativeAd2, MyTargetNetwork.MyTargetParams params,
                           int maxLoad) {
        // The list starts empty on each load. onNoAd uses its size to choose between reporting a
        // no-fill and delivering what has already loaded.
        loadedAds = new ArrayList<>(maxLoad);

        // Several ads are requested in one batch; a single ad is loaded directly.
        if (maxLoad > 1) {
            // Asks the loader for up to maxLoad ads for the slot in one request.
            NativeAdLoader nativeAdLoader = NativeAdLoader.newLoader(params.slotId, maxLoad,
                    activity);
            nativeAdLoader.setOnLoad(new NativeAdLoader.OnLoad() {
                @Override
                public void onLoad(@NonNull List<NativeAd> nativeAds) {
                    try {
                        // Each batch ad gets its own listener bound to nativeAd2, so later clicks
                        // can be matched by hash. An exception while wrapping any ad reports the
                        // whole batch as InternalError, even if some wrappers were already added.
                        for (final NativeAd nativeAd : nativeAds) {
                            nativeAd.setListener(createListener(nativeAd2));
                            MyTargetNativeAd nativeAdWrapped = wrapNativeAd(nativeAd2, nativeAd);
                            loadedAds.add(nativeAdWrapped);
                        }
                        onAdsLoaded(nativeAd2);
                    } catch (Exception e) {
                        Native.getDispatcher().onFailure(nativeAd2, MyTargetNativeLoader.this,
                                FailReason.InternalError);
                    }
                }
            }).load();
        } else {
            // A single ad goes through createNativeAd, which applies user parameters before load
            // is called.
            NativeAd nativeAd = createNativeAd(params.slotId, activity);
            nativeAd.setListener(createListener(nativeAd2));
            nativeAd.load();
        }
    }

    @VisibleForTesting
    com.my.target.nativeads.NativeAd createNativeAd(int slotId, Activity activity) {
        NativeAd nativeAd = new NativeAd(slotId, activity);
        // User parameters and the mediation service are written into the ad's custom params before
        // the load starts.
        getNetwork().applyUserParams(activity, nativeAd.getCustomParams(), getMediationService());
        return nativeAd;
    }

    /**
     * Builds the listener set on each myTarget ad. It ties that ad's callbacks to nativeAd2 and to
     * this unit.
     */
    @VisibleForTesting
    com.my.target.nativeads.NativeAd.NativeAdListener createListener(final NativeAd2 nativeAd2) {
        return new com.my.target.nativeads.NativeAd.NativeAdListener() {

            @Override
            public void onLoad(@NonNull com.my.target.nativeads.NativeAd nativeAd) {
                try {
                    // Wrapping failures are caught and reported as InternalError, so the ad is not
                    // delivered.
                    MyTargetNativeAd nativeAdWrapped = wrapNativeAd(nativeAd2, nativeAd);
                    loadedAds.add(nativeAdWrapped);
                    onAdsLoaded(nativeAd2);
                } catch (Exception e) {
                    Native.getDispatcher().onFailure(nativeAd2, MyTargetNativeLoader.this,
                            FailReason.InternalError);
                }
            }

            @Override
            public void onNoAd(@NonNull String reason, @NonNull com.my.target.nativeads.NativeAd nativeAd) {
                // If nothing has loaded yet, the reason is recorded and a no-fill is reported. If
                // ads are already in loadedAds, they are delivered instead of failing.
                if (loadedAds.size() == 0) {
                    nativeAd2.setError(MyTargetNativeLoader.this, reason);
                    Native.getDispatcher().loadNoFill(nativeAd2, MyTargetNativeLoader.this);
                } else {
                    onAdsLoaded(nativeAd2);
                }
            }

            @Override
            public void onClick(@NonNull com.my.target.nativeads.NativeAd nativeAd) {
                // Finds the wrapper whose getAdHash equals the clicked SDK ad's hashCode and
                // reports only the first match. A click with no matching wrapper is not reported.
                for (com.appodeal.ads.NativeAd nativeAdInfo : loadedAds) {
                    if (nativeAd.hashCode() == ((MyTargetNativeAd) nativeAdInfo).getAdHash()) {
                        Native.getDispatcher().clickWithRef(nativeAd2, MyTargetNativeLoader.this,
                                (NativeAdInfo) nativeAdInfo);
                        break;
                    }
                }
            }

            @Override
            public void onShow(@NonNull com.my.target.nativeads.NativeAd nativeAd) {

            }

            @Override
            public void onVideoPlay(@NonNull com.my.target.nativeads.NativeAd nativeAd) {

            }

            @Override
            public void onVideoPause(@NonNull com.my.target.nativeads.NativeAd nativeAd) {

            }

            @Override
            public void onVideoComplete(@NonNull com.my.target.nativeads.NativeAd nativeAd) {

            }
        };
    }

    /**
     * Copies text and image URLs from the ad's banner. Each asset stays null when the banner or
     * that image is missing; for example, a banner with no icon gives a null iconUrl while the
     * title is still copied.
     */
    private MyTargetNativeAd wrapNativeAd(NativeAd2 nativeAd2, com.my.target.nativeads.NativeAd nativeAd) {
        String title = null;
        String body = null;
        String action = null;
        String iconUrl = null;
        String imageUrl = null;

        if (nativeAd.getBanner() != null) {
            if (nativeAd.getBanner().getIcon() != null) {
                iconUrl = nativeAd.getBanner().getIcon().getUrl();
            }
            if (nativeAd.getBanner().getImage() != null) {
                imageUrl = nativeAd.getBanner().getImage().getUrl();
            }
            title = nativeAd.getBanner().getTitle();
            body = nativeAd.getBanner().getDescription();
            action = nativeAd.getBanner().getCtaText();
        }
        return new MyTargetNativeAd(nativeAd2, nativeAd, this, title, body, action, imageUrl, iconUrl);
    }

    /**
     * Wrapper that holds the SDK ad. handleClick and handleImpression are empty here, and the SDK
     * receives the view through registerView in registerForInteraction.
     */
    private static class MyTargetNativeAd extends NativeAdInfo {
        private final com.my.target.nativeads.NativeAd nativeAd;

        MyTargetNativeAd(NativeAd2 nativeAd2, com.my.target.nativeads.NativeAd nativeAd, NativeAdUnit adAdapter,
                         String title, String body, String action, String imageUrl, String iconUrl) {
            super(nativeAd2, adAdapter, title, body, action, imageUrl, iconUrl);
            this.nativeAd = nativeAd;
        }

        @Override
        public float getRating() {
            // Falls back to the base rating when the banner is missing or its rating is exactly 0.
            return nativeAd.getBanner() != null && nativeAd.getBanner().getRating() != 0.0f ? nativeAd.getBanner()
                    .getRating() : super.getRating();
        }

        @Override
        protected void handleClick(View view) {

        }

        @Override
        protected void handleImpression(View view) {

        }

        @Override
        public void registerForInteraction(NativeAdView view) {
            super.registerForInteraction(view);
            // The SDK receives the whole ad view after base registration, and view tracking starts
            // last.
            nativeAd.registerView(view);
            trackView(view);
        }

        @Override
        public void unregisterForInteraction() {
            super.unregisterForInteraction();
            nativeAd.unregisterView();
        }

        @Nullable
        @Override
        public String getAgeRestrictions() {
            // Returns null when either the ad or its banner is absent.
            return nativeAd != null && nativeAd.getBanner() != null ? nativeAd.getBanner().getAgeRestrictions() :
                    null;
        }

        @Override
        public void fillMediaView(@NonNull NativeMediaView mediaView) {
            // Video is used only when Native.adType allows it and the banner has video; otherwise
            // the base media view is filled.
            if (Native.adType != Native.NativeAdType.NoVideo && hasVideo()) {
                mediaView.removeAllViews();
                // Takes the SDK's media view out of its content stream layout and reuses it.
                ContentStreamAdView contentStreamView = NativeViewsFactory.getContentStreamView(
                        nativeAd, Appodeal.activity);
                // The media view must be removed from its content stream parent before it is added
                // here, because an Android view can have only one parent.
                MediaAdView mediaAdView = contentStreamView.getMediaAdView();
                contentStreamView.removeView(mediaAdView);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mediaView.addView(mediaAdView, params);
            } else {
                super.fillMediaView(mediaView);
            }
        }

        @Override
        public boolean hasVideo() {
            // Video state comes only from the banner, and containsVideo returns this same value.
            return nativeAd.getBanner() != null && nativeAd.getBanner().hasVideo();
        }

        @Override
        public boolean containsVideo() {
            return hasVideo();
        }

        @Override
        public int getAdHash() {
            // Uses the SDK ad's hashCode, which is the value onClick compares against to find this
            // wrapper.
            return nativeAd.hashCode();
        }

        @Override
        public void destroy() {
            if (nativeAd != null) {
                // Detaches the loader's listener from the SDK ad before the base cleanup runs.
                nativeAd.setListener(null);
            }
            super.destroy();
        }
    }
}
