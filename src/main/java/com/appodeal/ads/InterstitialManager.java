/*
 * Connects interstitial ads to the shared ad controller and callback machinery, and provides the
 * static entry points for requesting and showing them. Both the controller and the callback
 * handler are static singletons created lazily, and the callback handler is always created first
 * so the controller can be built with it. Requests flow through requestAd into the controller. The
 * controller reports load, show, click, close and expiry events back through
 * InterstitialAdCallback. That handler updates InterstitialState, notifies the app and may start
 * new loads. showInterstitial runs a chain of checks, takes fullscreen lock 1, and posts the
 * actual show to the activity's UI thread.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.placements.AdAsset;
import com.appodeal.ads.placements.PlacementManager;
import com.appodeal.ads.placements.SegmentFilterManager;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.AdEventTracker;
import com.appodeal.ads.utils.ShowTracker;
import com.appodeal.ads.utils.progress.ProgressTask;
import com.appodeal.ads.utils.tracker.AdTracker;

import org.json.JSONObject;

public final class InterstitialManager {

    /**
     * Null until getController first runs; once set, it is reused for every later call.
     */
    @VisibleForTesting
    static InterstitialController controller;
    /**
     * If this is assigned before the first getController call, that instance is the one handed to
     * the new controller.
     */
    @VisibleForTesting
    public static InterstitialAdCallback callbacks;

    /**
     * Lazily builds the controller, calling getCallbacks first so the callback handler exists
     * before the controller that receives it.
     */
    public static AdController<InterstitialAdData, InterstitialAd, InterstitialRequest> getController() {
        if (controller == null) {
            controller = new InterstitialController(getCallbacks());
        }
        return controller;
    }

    public static AdCallbackHandler<InterstitialAdData, InterstitialAd, Object> getCallbacks() {
        if (callbacks == null) {
            callbacks = new InterstitialAdCallback();
        }
        return callbacks;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    static final class InterstitialController extends AdController {

        InterstitialController(AdCallbackHandler<InterstitialAdData, InterstitialAd, ?> callbacks) {
            // Every interstitial controller uses the default placement manager and a fresh
            // InterstitialAdParams.
            super(callbacks, new InterstitialAdParams(), PlacementManager.getInstance(), 3, 1, 3);

            // Replaces the base class's multiplier values for this ad type only.
            timeoutMultiplier = 1.1f;
            retryMultiplier = 1.4f;
        }

        @Override
        protected void startLoader(Context context) {
            // Each call starts a new LoadTask; nothing here prevents two tasks from running at
            // once.
            new InterstitialTasks.LoadTask(context).start();
        }

        @Override
        protected void load(Context context, AdRequest request) {
            // Narrows the request type; passing a request of another AdRequest subclass throws
            // ClassCastException.
            loadRequest(context, (InterstitialRequest) request);
        }

        /**
         * While Appodeal.initStarted is true, no load is attempted; InterstitialState is told the
         * load failed instead. Otherwise the base load runs unchanged.
         */
        protected void loadRequest(Context context, InterstitialRequest request) {
            if (Appodeal.initStarted) {
                InterstitialState.notifyLoadFailed();
            } else {
                super.load(context, request);
            }
        }

        protected InterstitialAd newAd(InterstitialRequest request) {
            return new InterstitialAd(request);
        }

        @Override
        protected String getDisabledKey() {
            // Key returned to the base controller to identify this ad type's disabled setting.
            return "interstitials_disabled";
        }

        protected void reportMraid(AdContext adContext, InterstitialAd ad) {
            AdEventTracker.track(adContext, ad, "mraid");
        }

        protected InterstitialAdData getAdObject(AdUnitProvider provider, AdPlacement placement) {
            return provider.createInterstitialAd(placement);
        }

        /**
         * Interstitials take nothing from the config response.
         */
        @Override
        protected void handleConfig(JSONObject response) {
        }

        public void showAdObject(InterstitialAd ad, InterstitialAdData ado) {
            // Always shows on Appodeal.activity, not on any activity the caller may hold.
            ado.show(Appodeal.activity, ad);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Auto-loads on resume only when initialized and auto-cache is on. For example, a
            // current ad that exists and is not expired means no load; a null or expired one
            // triggers load(activity).
            if (isInitialized() && isAutoCacheEnabled()) {
                InterstitialAd ad = (InterstitialAd) getCurrentAd();
                if (ad == null || ad.isExpired()) {
                    load(activity);
                }
            }
        }

        @Override
        public boolean isAutoCacheEnabled() {
            return InterstitialState.autoCache;
        }

        protected boolean isAdUsable(InterstitialAd ad, int index) {
            // In mode 1, when the ad's current item is the item at this index, usability depends only
            // on the network named in that item's "status" field. An empty name makes it unusable,
            // as does a network the registry cannot find or that is not available.
            if (ad.getMode() == 1 && ad.getCurrentItem() != null && ad.getCurrentItem() == ad.getItem(index)) {
                String adNetworkName = ad.getCurrentItem().optString("status");
                if (TextUtils.isEmpty(adNetworkName)) {
                    return false;
                }
                AdUnitProvider adUnitProvider = getNetworks().find(adNetworkName);
                return adUnitProvider != null && adUnitProvider.isAvailable();
            } else {
                // Other modes, or any index not holding the current item, fall back to the base
                // usability check.
                return super.checkAdUsable(ad, index);
            }
        }

        @Override
        protected boolean handleLoadResult(AdUnitProvider provider, JSONObject json, int index, String id, boolean isPrecache) {
            // Only for non-precache results, with an available provider and more than one ad
            // queued. The ad at index is then checked against the one before it.
            if (!isPrecache && provider != null && provider.isAvailable() && getAds().size() > 1) {
                InterstitialAd current = (InterstitialAd) getAd(index);
                InterstitialAd prev = (InterstitialAd) getAd(index - 1);
                if (current != null && prev != null && prev.getBestAd() != null) {
                    // The current item is switched only when the id matches the previous ad's
                    // loaded object. The show request and the true return happen whether or not it
                    // matches.
                    if (id.equals(prev.getBestAd().getId())) {
                        current.setCurrentItem(json);
                    }
                    // The call goes through showLoadedAd, which reorders its two flags into
                    // loadNext(current, 0, false, false).
                    showLoadedAd(current, 0, false, false);
                    // Returning true here skips the base handleLoadResult for this result.
                    return true;
                }
            }
            return super.handleLoadResult(provider, json, index, id, isPrecache);
        }

        @Override
        public void showAd(AdObject2 ad, AdObject adObject) {
            showAdObject((InterstitialAd) ad, (InterstitialAdData) adObject);
        }

        @Override
        protected AdObject buildAd(AdUnitProvider provider, AdPlacement placement) {
            return getAdObject(provider, placement);
        }

        @Override
        protected boolean checkAdUsable(AdObject2 ad, int index) {
            return isAdUsable((InterstitialAd) ad, index);
        }

        @Override
        protected void trackAd(AdContext adContext, AdObject2 ad) {
            reportMraid(adContext, (InterstitialAd) ad);
        }

        @Override
        protected AdObject2 createAd(AdRequest request) {
            return newAd((InterstitialRequest) request);
        }
    }

    @VisibleForTesting
    public static class InterstitialAdCallback extends FullscreenAdCallback {

        /**
         * Differs from requestShowForced only in the last flag. Through showLoadedAd that flag
         * becomes loadNext's third argument.
         */
        void requestShow(InterstitialAd interstitialAd) {
            showLoadedAd(interstitialAd, 0, false, false);
        }

        void requestShowForced(InterstitialAd interstitialAd) {
            showLoadedAd(interstitialAd, 0, false, true);
        }

        private boolean isInterruptible(InterstitialAd ad, InterstitialAdData ado) {
            // False only for a show-on-load ad whose data is not yet cached. Any other
            // combination, for example a show-on-load ad that is cached, can be interrupted.
            if (ad.isShowOnLoad() && !ado.isCached()) {
                return false;
            } else {
                return true;
            }
        }

        protected void onAdReady(InterstitialAd ad, InterstitialAdData ado, boolean refilled) {
            // Calls the base loadAd directly. The loadAd override in this class forwards back to
            // onAdReady, so calling it instead would loop.
            super.loadAd(ad, ado, refilled);
            // An uncached show-on-load ad is shown as soon as it is ready, using the asset that
            // showInterstitial last stored on the controller.
            if (!ado.isCached() && ad.isShowOnLoad()) {
                InterstitialManager.show(Appodeal.activity, manager.getAsset());
            }
        }

        protected void onVideoProgress(InterstitialAd ad, InterstitialAdData ado, AdTracker videoPlaybackProgress) {
            new ProgressTask(videoPlaybackProgress);
        }

        protected void onDismissed(InterstitialAd ad) {
            // A canceled ad never triggers a reload here, whatever the auto-cache setting.
            if (!ad.isCanceled() && InterstitialState.autoCache) {
                InterstitialAd currentAd = (InterstitialAd) manager.getCurrentAd();
                // Same rule as onActivityResumed: a dismissal without cancel triggers an auto-load only when
                // no usable ad remains.
                if (currentAd == null || currentAd.isExpired()) {
                    manager.load(Appodeal.context);
                }
            }
        }

        void onShown(InterstitialAd ad, InterstitialAdData ado) {
            // The app callback fires before InterstitialState records the show.
            InterstitialState.callbacks.onInterstitialShown();
            InterstitialState.notifyShown();
        }

        void markShowing(InterstitialAd ad, InterstitialAdData ado) {
            // This showing flag is cleared again in onAdClosed.
            ado.getNetwork().setShowing(true);
        }

        void onClicked(@Nullable InterstitialAd ad, InterstitialAdData ado) {
            InterstitialState.callbacks.onInterstitialClicked();
        }

        void notifyLoaded(InterstitialAd ad, InterstitialAdData ado) {
            // Passes along whether the loaded data was a precache result, so the state can tell
            // the two cases apart.
            InterstitialState.notifyLoaded(ado.isPrecache());
        }

        protected void onError(InterstitialAd ad, InterstitialAdData ado, FailReason failReason) {
            // Every ad error resets InterstitialState, whatever the fail reason.
            InterstitialState.refresh();
        }

        void notifyFailedToLoad(@Nullable InterstitialAd ad, @Nullable InterstitialAdData ado) {
            InterstitialState.notifyLoadFailed();
        }

        void reloadIfAutoCache(InterstitialAd ad, InterstitialAdData ado) {
            if (manager.isAutoCacheEnabled()) {
                // The state is reset before the new load starts, so the fresh load begins from a
                // cleared state.
                InterstitialState.refresh();
                manager.load(Appodeal.context);
            }
        }

        void onAdExpired(InterstitialAd ad, InterstitialAdData ado) {
            // The expiry callback is skipped only while a loaded video ad is waiting and the video
            // manager is not showing. For example, a loaded video that is not on screen gives no
            // callback and leaves loaded unchanged.
            VideoAd videoAd = (VideoAd) AdShowManager.getVideoManager().getCurrentAd();
            if (videoAd == null || !videoAd.isLoaded() || AdShowManager.getVideoManager().isShowing()) {
                InterstitialState.callbacks.onInterstitialExpired();
                // With auto-cache on, the loaded flag is also cleared; with it off, only the
                // callback fires.
                if (InterstitialState.autoCache) {
                    InterstitialState.loaded = false;
                }
            }
        }

        protected void releaseLock(@Nullable InterstitialAd ad, @Nullable InterstitialAdData ado, boolean muteNotify) {
            // Releases the fullscreen lock of type 1 that showInterstitial takes. This runs on
            // every load failure, muted or not.
            Appodeal.releaseFullscreenLock(1);
            // State is reset only after a muted failure while the controller still holds ads.
            if (muteNotify && !manager.getAds().isEmpty()) {
                InterstitialState.refresh();
            }
        }

        protected boolean canShowAd(InterstitialAd ad, InterstitialAdData ado) {
            // All three conditions must hold. Readiness can come from any one of four sources: the
            // current item being item 0, a precache, cached data, or the controller judging the ad
            // sufficient. The last check calls the base isAdUsable directly, because this class's
            // override forwards here.
            return isInterruptible(ad, ado)
                    && (ad.getItem(0) == ad.getCurrentItem() || ado.isPrecache() || ado.isCached() || manager.isAdSufficient(ad, ado))
                    && super.isAdUsable(ad, ado);
        }

        protected boolean hasNoCurrentItem(InterstitialAd ad) {
            // Used as canRequest, so a new request is allowed only when the ad has no current
            // item.
            return ad.getCurrentItem() == null;
        }

        protected boolean isSameAd(InterstitialAd ad, InterstitialAdData ado) {
            // True when there is no current item. Otherwise the item's "id" string must equal the
            // data's id, and a null ado then gives false.
            return ad.getCurrentItem() == null || ado != null && ad.getCurrentItem().optString("id").equals(ado.getId());
        }

        protected void clearCurrentItem(InterstitialAd ad, InterstitialAdData ado) {
            // The base applyPrice runs first; it is called directly because this class's
            // applyPrice override forwards here.
            super.applyPrice(ad, ado);
            // Reference comparison: the current item is cleared only when it is the same
            // JSONObject instance as this data's json.
            if (ad.getCurrentItem() == ado.getJson()) {
                ad.setCurrentItem(null);
            }
        }

        protected void onAdClosed(InterstitialAd ad, InterstitialAdData ado) {
            // Clears the controller's showing ad, which showInterstitial set before the show.
            manager.setShowingAd(null);
            ado.getNetwork().setShowing(false);
            // The loaded timestamp is scaled by 1000, so it is taken in seconds and compared in
            // milliseconds. Example: loaded at 1,000,000 s and closed at 1,000,030,000 ms gives
            // 30,000 ms elapsed, so a reload interval of 30,000 expires the ad.
            if (!ad.isManual() && manager.getReloadInterval() > 0
                    && System.currentTimeMillis() - ad.getLoadedTimestamp() * 1000L >= manager.getReloadInterval()) {
                onExpired(ad, ado);
            }
            // Preloading the next ad runs on every close, whether or not the ad expired.
            preloadNext(ad);
        }

        protected void notifyClosed(InterstitialAd ad, InterstitialAdData ado) {
            InterstitialState.callbacks.onInterstitialClosed();
        }

        protected boolean isClickAllowedFor(InterstitialAd ad, InterstitialAdData ado, Object ao) {
            // Allowed only when the base rule agrees and a positive reload interval is
            // set.
            return super.isClickAllowed(ad, ado, ao) && manager.getReloadInterval() > 0;
        }

        // Generic callback overrides forwarding to the interstitial-typed handlers above.

        @Override
        void onClicked(@Nullable AdObject2 adObject, AdObject ado, Object ref) {
            onClicked((InterstitialAd) adObject, (InterstitialAdData) ado);
        }

        @Override
        protected void onShowStart(AdObject2 adObject, AdObject ado, Object ref) {
            markShowing((InterstitialAd) adObject, (InterstitialAdData) ado);
        }

        @Override
        void onShown(AdObject2 adObject, AdObject ado, Object ref) {
            onShown((InterstitialAd) adObject, (InterstitialAdData) ado);
        }

        @Override
        protected boolean isClickAllowed(AdObject2 adObject, AdObject ado, Object ao) {
            return isClickAllowedFor((InterstitialAd) adObject, (InterstitialAdData) ado, ao);
        }

        @Override
        protected void onShowEnd(AdObject2 adObject) {
            // A show ending is treated as a dismissal, which may start an auto-load.
            onDismissed((InterstitialAd) adObject);
        }

        @Override
        protected void onShowCallback(AdObject2 adObject, AdObject ado, AdTracker videoPlaybackProgress) {
            onVideoProgress((InterstitialAd) adObject, (InterstitialAdData) ado, videoPlaybackProgress);
        }

        @Override
        protected void onPostClose(AdObject2 adObject, AdObject ado) {
            notifyClosed((InterstitialAd) adObject, (InterstitialAdData) ado);
        }

        @Override
        protected void onClosed(AdObject2 adObject, AdObject ado) {
            onAdClosed((InterstitialAd) adObject, (InterstitialAdData) ado);
        }

        @Override
        protected boolean shouldNotify(AdObject2 adObject, AdObject ado) {
            return isSameAd((InterstitialAd) adObject, (InterstitialAdData) ado);
        }

        @Override
        void onExpireNext(AdObject2 adObject, AdObject ado) {
            onAdExpired((InterstitialAd) adObject, (InterstitialAdData) ado);
        }

        @Override
        void onExpireCleanup(AdObject2 adObject, AdObject ado) {
            reloadIfAutoCache((InterstitialAd) adObject, (InterstitialAdData) ado);
        }

        @Override
        void onRequestFailed(@Nullable AdObject2 adObject, @Nullable AdObject ado) {
            notifyFailedToLoad((InterstitialAd) adObject, (InterstitialAdData) ado);
        }

        @Override
        protected void onFailAd(AdObject2 adObject, AdObject ado, FailReason failReason) {
            onError((InterstitialAd) adObject, (InterstitialAdData) ado, failReason);
        }

        @Override
        void onRequestEnd(AdObject2 adObject) {
            // The end of a request asks for a forced show, while the start at onRequestStart asks
            // for a plain one.
            requestShowForced((InterstitialAd) adObject);
        }

        @Override
        void onRequestStart(AdObject2 adObject) {
            requestShow((InterstitialAd) adObject);
        }

        @Override
        protected void onFailed(@Nullable AdObject2 adObject, @Nullable AdObject ado, boolean muteNotify) {
            releaseLock((InterstitialAd) adObject, (InterstitialAdData) ado, muteNotify);
        }

        @Override
        protected void loadAd(AdObject2 adObject, AdObject ado, boolean refilled) {
            onAdReady((InterstitialAd) adObject, (InterstitialAdData) ado, refilled);
        }

        @Override
        void performLoad(AdObject2 adObject, AdObject ado) {
            notifyLoaded((InterstitialAd) adObject, (InterstitialAdData) ado);
        }

        @Override
        protected boolean canRequest(AdObject2 adObject) {
            return hasNoCurrentItem((InterstitialAd) adObject);
        }

        @Override
        protected boolean isAdUsable(AdObject2 adObject, AdObject ado) {
            return canShowAd((InterstitialAd) adObject, (InterstitialAdData) ado);
        }

        @Override
        protected void applyPrice(AdObject2 adObject, AdObject ado) {
            clearCurrentItem((InterstitialAd) adObject, (InterstitialAdData) ado);
        }
    }

    public static void showLoadedAd(@Nullable InterstitialAd interstitialAd, int delay, boolean loaded, boolean precache) {
        // The argument order differs: this method's loaded and precache parameters are passed to
        // loadNext as precache first, then loaded. A null ad is accepted and passed through as is.
        getController().loadNext(interstitialAd, delay, precache, loaded);
    }

    static void requestAd(Context context, String placementName, boolean precache, boolean showOnLoad, boolean loadNew) {
        // Builds a fresh request for every call, so no request object is shared between loads.
        InterstitialRequest request = (InterstitialRequest) new InterstitialRequest()
                .setPlacementName(placementName)
                .setPrecache(precache)
                .setShowOnLoad(showOnLoad)
                .setLoadNew(loadNew);
        // The request carries the placement name and three flags as given; the controller decides what to
        // load.
        getController().load(context, request);
    }

    /**
     * Adds nothing to AdRequest; the controller's casts rely on requests being of this type.
     */
    static class InterstitialRequest extends AdRequest {

    }

    /**
     * Returns whatever the ShowTask's execute reports. onAdReady uses this path for show-on-load
     * ads.
     */
    static boolean show(Activity activity, AdAsset placement) {
        return new InterstitialTasks.ShowTask(activity)
                .withPlacement(placement)
                .execute();
    }

    static boolean showInterstitial(final Activity activity, final AdAsset placement, final String debugType) {
        try {
            // An uninitialized controller is refused before the fullscreen lock is taken.
            if (!getController().isInitialized()) {
                getController().logEvent("Show Failed", "isn't initialized");
                return false;
            }
            // Takes lock type 1, the same type that the callback's releaseLock frees on load
            // failure. Every check below runs after the lock is held.
            Appodeal.lockFullscreenShow(1);

            // The asset is recorded even if a later check refuses the show, and onAdReady reads it
            // back for show-on-load ads.
            getController().setAsset(placement);
            if (!AppodealUtils.canShowAds(activity)) {
                return false;
            }

            // Refused while initialization has started, when interstitials are disabled, or when
            // the current segment is disabled.
            if (Appodeal.initStarted || getController().isDisabled() || SegmentFilterManager.getInstance().getCurrentSegment().isDisabled()) {
                return false;
            }

            final InterstitialAd ad = getController().getCurrentAd();
            if (ad == null) {
                return false;
            }
            // Marked as the showing ad before the placement and readiness checks, and cleared
            // again only in onAdClosed.
            getController().setShowingAd(ad);
            getController().logEvent("Show", String.format("debugType: %s, isLoaded: %s, isLoading: %s, placement: '%s'", debugType, ad.isLoaded(), ad.isLoading(), placement.getName()));

            if (!placement.canShow(1, ad)) {
                return false;
            }
            // Any one of three readiness checks is enough, and the last is specific to this
            // placement name.
            if (ad.isLoaded() || ad.isReady() || ad.isLoadedFor(placement.getName())) {
                ad.setPlacement(placement.getName());

                // The ad unit is looked up by placement name, so a ready ad can still be refused
                // when it has no unit for this placement.
                final InterstitialAdData adData = ad.getAdUnit(placement.getName());
                if (adData == null) {
                    return false;
                }

                // The show is only posted here, and true is returned before it runs. Inside the
                // Runnable, the placement and ShowTracker record the show before adData.show, and
                // any exception there is only logged.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            placement.onShown(1);
                            ShowTracker.onShow(1, adData.getNetworkName());
                            adData.show(activity, ad);
                        } catch (Exception e) {
                            Log.log(e);
                        }
                    }
                });
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.log(e);
            return false;
        }
    }
}
