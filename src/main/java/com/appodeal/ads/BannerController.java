package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.appodeal.ads.placements.AdAsset;

import java.util.Collection;
import java.util.Collections;

/**
 * Banners: the manager loads them through the waterfall; a show puts the loaded banner at the
 * bottom or top of the activity, or in the app's BannerView, where it stays until hidden.
 */
public final class BannerController {

    public static BannerCallbacks callbacks = new BannerCallbackWrapper(null);
    // Where Appodeal.BANNER shows.
    public static Position defaultPosition = Position.BOTTOM;
    // The id of the app's BannerView in the activity's layout; -1 means bannerView.
    public static int viewId = -1;
    @Nullable
    public static BannerView bannerView;
    // A banner stretches across the screen's width.
    public static boolean smartBanners = true;
    // 728x90 banners on screens at least 728 dp wide.
    public static boolean tabletBanners = true;
    public static boolean animationEnabled = true;
    // VISIBLE from a show until hide: a banner that loads meanwhile is shown, and Appodeal.onResume
    // shows it again.
    public static State state = State.HIDDEN;

    public enum Position {
        BOTTOM,
        TOP,
        VIEW
    }

    public enum State {
        VISIBLE,
        HIDDEN
    }

    @VisibleForTesting
    static BannerManager manager;
    @VisibleForTesting
    static BannerCallbackHandler dispatcher;
    private static Position position = Position.BOTTOM;
    // The banner on screen, its view, and the view that holds it at the top or bottom.
    @Nullable
    private static BannerAd shownAd;
    @Nullable
    private static View shownView;
    @Nullable
    private static BannerView screenView;

    public static BannerManager getManager() {
        if (manager == null) {
            manager = new BannerManager(getCallbacks());
        }
        return manager;
    }

    public static AdController2<BannerAdData, BannerAd, Object> getCallbacks() {
        if (dispatcher == null) {
            dispatcher = new BannerCallbackHandler();
        }
        return dispatcher;
    }

    /**
     * Shows the loaded banner at the position, or moves the one on screen there, if the placement
     * allows banners; with none, the banner shows once it loads.
     */
    static boolean show(Activity activity, AdAsset asset, Position position) {
        BannerAd ad = getManager().getCurrentAd();
        if (ad == null || !ad.isLoaded()) {
            ad = shownAd;
        }
        if (!asset.canShow(Appodeal.BANNER, ad)) {
            return false;
        }
        state = State.VISIBLE;
        BannerController.position = position;
        getManager().setAsset(asset);
        return ad != null && display(activity, ad);
    }

    static void hide(Activity activity) {
        state = State.HIDDEN;
        removeView(shownView);
        removeView(screenView);
    }

    /**
     * Hides the banner on screen and frees it.
     */
    static void destroy() {
        hide(Appodeal.activity);
        if (shownAd != null) {
            shownAd.destroy();
            getManager().setShowingAd(null);
        }
        shownAd = null;
        shownView = null;
    }

    private static boolean display(Activity activity, BannerAd ad) {
        BannerAdData adObject = ad.getAdUnit(getManager().getLastPlacement());
        ViewGroup container = getContainer(activity);
        if (adObject == null || adObject.getAdView() == null || container == null) {
            return false;
        }
        View view = adObject.getAdView();
        if (view.getParent() != container) {
            removeView(shownView);
            removeView(view);
            float density = AppodealUtils.getScreenDensity(activity);
            int height = adObject.getHeight();
            int width = smartBanners ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round((height == 90 ? 728 : 320) * density);
            container.addView(view, new FrameLayout.LayoutParams(width, Math.round(height * density), Gravity.CENTER));
            if (animationEnabled) {
                AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setDuration(500);
                view.startAnimation(fadeIn);
            }
            shownView = view;
        }
        if (ad != shownAd) {
            if (shownAd != null) {
                shownAd.destroy();
            }
            shownAd = ad;
            getManager().setShowingAd(ad);
            getManager().getAsset().onShown(Appodeal.BANNER);
            getCallbacks().show(ad, adObject);
        }
        return true;
    }

    /**
     * The app's BannerView for Position.VIEW, else one at the top or bottom of the activity.
     */
    @Nullable
    private static ViewGroup getContainer(Activity activity) {
        if (position == Position.VIEW) {
            removeView(screenView);
            return viewId != -1 ? (ViewGroup) activity.findViewById(viewId) : bannerView;
        }
        if (screenView == null || screenView.getContext() != activity) {
            removeView(screenView);
            screenView = new BannerView(activity, null);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, position == Position.TOP ? Gravity.TOP : Gravity.BOTTOM);
        if (screenView.getParent() == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(screenView, params);
        } else {
            screenView.setLayoutParams(params);
        }
        return screenView;
    }

    static void removeView(@Nullable View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @VisibleForTesting
    static class BannerCallbackHandler extends AdController2<BannerAdData, BannerAd, Object> {

        @Override
        void performLoad(BannerAd ad, BannerAdData adObject) {
            callbacks.onBannerLoaded(adObject.getHeight(), adObject.isPrecache());
            // A show that came before the banner loaded.
            if (state == State.VISIBLE && shownAd == null && Appodeal.activity != null) {
                display(Appodeal.activity, ad);
            }
        }

        @Override
        void onRequestStart(BannerAd ad) {
            manager.loadNext(ad, 0, false, false);
        }

        @Override
        void onRequestEnd(BannerAd ad) {
            manager.loadNext(ad, 0, true, false);
        }

        @Override
        void onRequestFailed(@Nullable BannerAd ad, @Nullable BannerAdData adObject) {
            callbacks.onBannerFailedToLoad();
        }

        @Override
        void onExpireCleanup(BannerAd ad, BannerAdData adObject) {
            callbacks.onBannerExpired();
        }

        @Override
        void onExpireNext(BannerAd ad, BannerAdData adObject) {
            if (manager.isAutoCacheEnabled()) {
                manager.load(Appodeal.context);
            }
        }

        @Override
        void onShown(BannerAd ad, BannerAdData adObject, Object ref) {
            callbacks.onBannerShown();
        }

        // With auto cache the next banner loads as soon as one is shown, for the next show.
        @Override
        protected void onShowEnd(BannerAd ad) {
            if (manager.isAutoCacheEnabled()) {
                manager.load(Appodeal.context);
            }
        }

        @Override
        void onClicked(@Nullable BannerAd ad, BannerAdData adObject, Object ref) {
            callbacks.onBannerClicked();
        }

        @Override
        void onClickFinished(@Nullable BannerAd ad, BannerAdData adObject, Object ref) {
        }

        // A banner has no end to report.
        @Override
        protected boolean isClickAllowed(BannerAd ad, BannerAdData adObject, Object ref) {
            return false;
        }
    }

    static final class BannerManager extends AdController<BannerAdData, BannerAd, AdRequest> {

        BannerManager(AdController2<BannerAdData, BannerAd, ?> callbacks) {
            super(callbacks, new AdParams(), null, Appodeal.BANNER);
        }

        @Override
        protected void startLoader(Context context) {
            load(context, new AdRequest().setPrecache(true));
        }

        @Override
        protected BannerAd createAd(AdRequest request) {
            return new BannerAd(request);
        }

        @Override
        protected BannerAdData buildAd(AdUnitProvider provider, AdPlacement placement) {
            return provider.createBannerAd(placement);
        }

        @Nullable
        @Override
        protected String getDisabledKey() {
            return null;
        }

        void cache(Activity activity) {
            load(activity);
        }

        Collection<BannerAdData> getLoadedAds() {
            BannerAd ad = getCurrentAd();
            return ad != null ? ad.getLoadedAds().values() : Collections.<BannerAdData>emptyList();
        }
    }
}
