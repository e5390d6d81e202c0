package com.appodeal.ads;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appodeal.ads.placements.AdAsset;

/**
 * MRECs (300x250): the manager loads them through the waterfall; a show puts the loaded MREC in
 * the app's MrecView, where it stays until hidden.
 */
public final class MrecController {

    /**
     * A wrapper around no app callbacks, so callbacks can be called before the app sets its own.
     */
    public static MrecCallbacks callbacks = new MrecCallbackWrapper(null);
    // The id of the app's MrecView in the activity's layout; -1 means mrecView.
    public static int viewId = -1;
    @Nullable
    public static MrecView mrecView;
    // VISIBLE from a show until hide: an MREC that loads meanwhile is shown, and Appodeal.onResume
    // shows it again.
    public static State state = State.HIDDEN;

    public enum State {
        VISIBLE,
        HIDDEN
    }

    @VisibleForTesting
    static MrecManager manager;
    @VisibleForTesting
    static MrecCallbackHandler dispatcher;
    // The MREC on screen and its view.
    private static final ViewAdDisplay<MrecAdData, MrecAd> display = new ViewAdDisplay<MrecAdData, MrecAd>(Appodeal.MREC) {
        @Override
        ViewAdManager<MrecAdData, MrecAd> getManager() {
            return MrecController.getManager();
        }

        @Override
        AdCallbackHandler<MrecAdData, MrecAd, Object> getCallbacks() {
            return MrecController.getCallbacks();
        }

        @Nullable
        @Override
        ViewGroup getContainer(Activity activity) {
            // A set view id wins: the view is looked up in the given activity, and mrecView is
            // used only when the id is -1.
            return viewId != -1 ? (ViewGroup) activity.findViewById(viewId) : mrecView;
        }

        @Override
        void addView(Activity activity, ViewGroup container, View view, MrecAdData adObject) {
            // Converts dp to pixels: at density 2.0 the MREC is 600x500 px, at 1.5 it is 450x375,
            // centered in the container.
            float density = AppodealUtils.getScreenDensity(activity);
            container.addView(view, new FrameLayout.LayoutParams(Math.round(300 * density), Math.round(250 * density), Gravity.CENTER));
        }
    };

    public static MrecManager getManager() {
        // Created on first use; getCallbacks() builds the handler first so the manager is made
        // with it.
        if (manager == null) {
            manager = new MrecManager(getCallbacks());
        }
        return manager;
    }

    public static AdCallbackHandler<MrecAdData, MrecAd, Object> getCallbacks() {
        if (dispatcher == null) {
            dispatcher = new MrecCallbackHandler();
        }
        return dispatcher;
    }

    /**
     * Shows the loaded MREC, or the one on screen again, if the placement allows MRECs; with none,
     * the MREC shows once it loads.
     */
    static boolean show(Activity activity, AdAsset asset) {
        // Null when nothing has loaded; the placement still decides.
        MrecAd ad = display.getAdToShow();
        // A placement that refuses MRECs leaves state and asset as they were.
        if (!asset.canShow(Appodeal.MREC, ad)) {
            return false;
        }
        // Set before displaying, so an MREC that loads later is displayed even when this show
        // returns false.
        state = State.VISIBLE;
        getManager().setAsset(asset);
        return ad != null && display.display(activity, ad);
    }

    static void hide(Activity activity) {
        // HIDDEN first, so an MREC that loads after this stays off screen.
        state = State.HIDDEN;
        display.hide();
    }

    /**
     * Hides the MREC on screen and frees it.
     */
    static void destroy() {
        // Hides before freeing, so state is HIDDEN and nothing loaded later goes on screen.
        hide(Appodeal.activity);
        display.destroy();
    }

    @VisibleForTesting
    static class MrecCallbackHandler extends ViewAdCallbackHandler<MrecAdData, MrecAd> {

        @Override
        AdController<MrecAdData, MrecAd, ?> getTypeManager() {
            return manager;
        }

        @Override
        void performLoad(MrecAd ad, MrecAdData adObject) {
            // The app hears loaded before the MREC goes on screen; it is displayed only while a
            // show is waiting, that is while state is VISIBLE.
            callbacks.onMrecLoaded(adObject.isPrecache());
            display.displayIfWaiting(state == State.VISIBLE, ad);
        }

        @Override
        void onRequestFailed(@Nullable MrecAd ad, @Nullable MrecAdData adObject) {
            callbacks.onMrecFailedToLoad();
        }

        @Override
        void onExpireCleanup(MrecAd ad, MrecAdData adObject) {
            callbacks.onMrecExpired();
        }

        @Override
        void onShown(MrecAd ad, MrecAdData adObject, Object ref) {
            callbacks.onMrecShown();
        }

        @Override
        void onClicked(@Nullable MrecAd ad, MrecAdData adObject, Object ref) {
            callbacks.onMrecClicked();
        }
    }

    static final class MrecManager extends ViewAdManager<MrecAdData, MrecAd> {

        MrecManager(AdCallbackHandler<MrecAdData, MrecAd, ?> callbacks) {
            super(callbacks, Appodeal.MREC);
        }

        @Override
        protected MrecAd createAd(AdRequest request) {
            return new MrecAd(request);
        }

        @Override
        protected MrecAdData buildAd(AdUnitProvider provider, AdPlacement placement) {
            // Each network's loader builds its own MREC data for the placement.
            return provider.createMrecAd(placement);
        }
    }
}
