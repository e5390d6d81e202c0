package com.appodeal.ads;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.appodeal.ads.placements.AdAsset;

/**
 * Banners: the manager loads them through the waterfall; a show puts the loaded banner at the
 * bottom or top of the activity, or in the app's BannerView, where it stays until hidden.
 */
public final class BannerController {

    /**
     * Starts as a wrapper around no app callbacks, so the handler can always call it without a
     * null check.
     */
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

    /**
     * Null until getManager first runs; BannerCallbackHandler reads the field directly and may see
     * null.
     */
    @VisibleForTesting
    static BannerManager manager;
    @VisibleForTesting
    static BannerCallbackHandler dispatcher;
    /**
     * Set by each show; getContainer reads it to choose the app's view or the top or bottom one.
     */
    private static Position position = Position.BOTTOM;
    // The banner on screen and its view.
    private static final ViewAdDisplay<BannerAdData, BannerAd> display = new ViewAdDisplay<BannerAdData, BannerAd>(Appodeal.BANNER) {
        @Override
        ViewAdManager<BannerAdData, BannerAd> getManager() {
            return BannerController.getManager();
        }

        @Override
        AdCallbackHandler<BannerAdData, BannerAd, Object> getCallbacks() {
            return BannerController.getCallbacks();
        }

        @Nullable
        @Override
        ViewGroup getContainer(Activity activity) {
            return BannerController.getContainer(activity);
        }

        @Override
        void addView(Activity activity, ViewGroup container, View view, BannerAdData adObject) {
            float density = AppodealUtils.getScreenDensity(activity);
            int height = adObject.getHeight();
            // Smart banners fill the width. Otherwise the banner gets its fixed size in pixels:
            // 320x50 at density 2.0 is 640x100 px.
            int width = smartBanners ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round((height == 90 ? 728 : 320) * density);
            container.addView(view, new FrameLayout.LayoutParams(width, Math.round(height * density), Gravity.CENTER));
            // A 500 ms fade-in of the view just added.
            if (animationEnabled) {
                AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setDuration(500);
                view.startAnimation(fadeIn);
            }
        }
    };
    // The view that holds the banner at the top or bottom.
    @Nullable
    private static BannerView screenView;

    /**
     * Created lazily with the callback handler, so the handler always exists before the manager.
     */
    public static BannerManager getManager() {
        if (manager == null) {
            manager = new BannerManager(getCallbacks());
        }
        return manager;
    }

    public static AdCallbackHandler<BannerAdData, BannerAd, Object> getCallbacks() {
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
        BannerAd ad = display.getAdToShow();
        // Checked even when no banner is loaded, since ad may be null here.
        if (!asset.canShow(Appodeal.BANNER, ad)) {
            return false;
        }
        // VISIBLE is set before the null check. With nothing loaded, show returns false, but
        // performLoad still puts the banner on screen once one loads.
        state = State.VISIBLE;
        BannerController.position = position;
        getManager().setAsset(asset);
        return ad != null && display.display(activity, ad);
    }

    static void hide(Activity activity) {
        // HIDDEN first, so a banner that loads after this is not displayed.
        state = State.HIDDEN;
        display.hide();
        // The top or bottom view leaves the layout but is kept; getContainer reuses it for the
        // same activity.
        ViewAdDisplay.removeView(screenView);
    }

    /**
     * Hides the banner on screen and frees it.
     */
    static void destroy() {
        hide(Appodeal.activity);
        display.destroy();
    }

    /**
     * The app's BannerView for Position.VIEW, else one at the top or bottom of the activity.
     */
    @Nullable
    private static ViewGroup getContainer(Activity activity) {
        if (position == Position.VIEW) {
            // The top or bottom view is taken off, so a banner is never in both places.
            ViewAdDisplay.removeView(screenView);
            // A set viewId wins over bannerView; the result is null when no view has that id or no
            // bannerView was given.
            return viewId != -1 ? (ViewGroup) activity.findViewById(viewId) : bannerView;
        }
        // A view belongs to the activity it was made with, so a new activity gets a new one after
        // the old one is removed.
        if (screenView == null || screenView.getContext() != activity) {
            ViewAdDisplay.removeView(screenView);
            screenView = new BannerView(activity, null);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, position == Position.TOP ? Gravity.TOP : Gravity.BOTTOM);
        // Added to the content view only once; later calls only change the gravity, which moves
        // the same view between TOP and BOTTOM.
        if (screenView.getParent() == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(screenView, params);
        } else {
            screenView.setLayoutParams(params);
        }
        return screenView;
    }

    @VisibleForTesting
    static class BannerCallbackHandler extends ViewAdCallbackHandler<BannerAdData, BannerAd> {

        @Override
        AdController<BannerAdData, BannerAd, ?> getTypeManager() {
            return manager;
        }

        @Override
        void performLoad(BannerAd ad, BannerAdData adObject) {
            callbacks.onBannerLoaded(adObject.getHeight(), adObject.isPrecache());
            // Shows the new banner at once only while a show is pending or active.
            display.displayIfWaiting(state == State.VISIBLE, ad);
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
        void onShown(BannerAd ad, BannerAdData adObject, Object ref) {
            callbacks.onBannerShown();
        }

        @Override
        void onClicked(@Nullable BannerAd ad, BannerAdData adObject, Object ref) {
            callbacks.onBannerClicked();
        }
    }

    static final class BannerManager extends ViewAdManager<BannerAdData, BannerAd> {

        BannerManager(AdCallbackHandler<BannerAdData, BannerAd, ?> callbacks) {
            super(callbacks, Appodeal.BANNER);
        }

        @Override
        protected BannerAd createAd(AdRequest request) {
            return new BannerAd(request);
        }

        @Override
        protected BannerAdData buildAd(AdUnitProvider provider, AdPlacement placement) {
            return provider.createBannerAd(placement);
        }
    }
}
