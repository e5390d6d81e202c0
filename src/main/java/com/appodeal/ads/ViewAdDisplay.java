package com.appodeal.ads;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

/**
 * The banner or MREC on screen and its view: a show puts the ad's view into the container the type
 * gives, where it stays until hidden, and reports the ad shown once.
 */
abstract class ViewAdDisplay<O extends ViewAdData, R extends AdObject2<O>> {

    private final int adType;
    @Nullable
    private R shownAd;
    @Nullable
    private View shownView;

    ViewAdDisplay(int adType) {
        this.adType = adType;
    }

    abstract ViewAdManager<O, R> getManager();

    abstract AdCallbackHandler<O, R, Object> getCallbacks();

    @Nullable
    abstract ViewGroup getContainer(Activity activity);

    // Adds the view to the container at the ad's size.
    abstract void addView(Activity activity, ViewGroup container, View view, O adObject);

    /**
     * The loaded ad, else the one on screen.
     */
    @Nullable
    R getAdToShow() {
        // Falls back to the ad on screen while the current one is missing or not yet loaded, so a
        // repeated show keeps what is visible.
        R ad = getManager().getCurrentAd();
        return ad == null || !ad.isLoaded() ? shownAd : ad;
    }

    boolean display(Activity activity, R ad) {
        O adObject = ad.getAdUnit(getManager().getLastPlacement());
        ViewGroup container = getContainer(activity);
        // No ad unit for the last placement, no view yet, or no container: nothing is shown and
        // false is returned.
        if (adObject == null || adObject.getAdView() == null || container == null) {
            return false;
        }
        View view = adObject.getAdView();
        // A view already in this container is left alone, so repeated shows of the same ad do not
        // re-add it.
        if (view.getParent() != container) {
            // The old view comes out first, and the new one is detached from any other parent,
            // since an Android view can have only one parent.
            removeView(shownView);
            removeView(view);
            addView(activity, container, view, adObject);
            shownView = view;
        }
        // Runs once per ad: the previous ad is destroyed, then the showing ad, the asset's show
        // count and the shown callback are updated.
        if (ad != shownAd) {
            if (shownAd != null) {
                shownAd.destroy();
            }
            shownAd = ad;
            getManager().setShowingAd(ad);
            getManager().getAsset().onShown(adType);
            getCallbacks().show(ad, adObject);
        }
        return true;
    }

    /**
     * Shows the loaded ad where a show came before it loaded and nothing is on screen yet.
     */
    void displayIfWaiting(boolean visible, R ad) {
        // Only when visible is asked for, nothing is on screen yet and an activity is current.
        if (visible && shownAd == null && Appodeal.activity != null) {
            display(Appodeal.activity, ad);
        }
    }

    void hide() {
        // Only removes the view; the shown ad stays set until destroy.
        removeView(shownView);
    }

    /**
     * Frees the ad on screen, once hidden.
     */
    void destroy() {
        // Views are not removed here, so hide should run first.
        if (shownAd != null) {
            shownAd.destroy();
            getManager().setShowingAd(null);
        }
        shownAd = null;
        shownView = null;
    }

    static void removeView(@Nullable View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
