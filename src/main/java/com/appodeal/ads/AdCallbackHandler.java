/*
 * Drives the lifecycle callbacks of one ad type's requests: load results, failures, expiry, show,
 * close, finish and click, each routed through the shared controller held in manager. setManager
 * must run before any callback, since every path reads manager without a null check. A successful
 * load goes through onLoaded, which records the ad on its request, promotes the best-priced ad via
 * applyPrice and updateRequest, may start another request, and notifies listeners through
 * notifyLoaded. Failures go through handleFailure, which chooses between loading another network,
 * starting or ending a request, falling back to the best ad, or scheduling a retry with
 * scheduleRetry. Subclasses supply the abstract hooks and may override the protected predicates
 * that gate each step.
 */
package com.appodeal.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.placements.AdAsset;
import com.appodeal.ads.impl.UnclosableAdObject;
import com.appodeal.ads.utils.EventsTracker;
import com.appodeal.ads.utils.ExpiryScheduler;
import com.appodeal.ads.utils.ImpressionTracker;
import com.appodeal.ads.utils.LastAdInfo;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.ReportListener;
import com.appodeal.ads.utils.tracker.AdTracker;

/**
 * Generic over the ad object, the request that groups its ad objects, and a per-type reference
 * object passed through show, finish and click; the base predicates ignore the reference and only
 * hand it on to overridable hooks.
 */
public abstract class AdCallbackHandler<AdObjectType extends AdObject, AdRequestType extends AdObject2<AdObjectType>, ReferenceObjectType> {
    /**
     * Controller for this ad type, assigned only through setManager; every callback dereferences
     * it directly.
     */
    @NonNull
    protected AdController<AdObjectType, AdRequestType, ?> manager;

    protected AdCallbackHandler() {
    }

    void setManager(AdController<AdObjectType, AdRequestType, ?> controller) {
        this.manager = controller;
    }

    public void onPrepare() {
    }

    /**
     * Tells the request the ad object has started loading, then logs the event; neither argument
     * is null-checked, and unlike most callbacks this one has no try block.
     */
    public void startLoad(@NonNull AdRequestType adRequestType, @NonNull AdObjectType adObjectType) {
        adRequestType.onLoadStart(adObjectType);
        manager.logEvent("Load Start", adObjectType, null);
    }

    /**
     * Late or stale results are discarded: a null, destroyed, shown (or being shown) or already
     * completed request never takes a new ad, and the ad is destroyed so it does not leak.
     */
    public void onLoaded(final AdRequestType adRequestType, final AdObjectType adObjectType) {
        try {
            if (adRequestType == null || adRequestType.isDestroyed() || adRequestType.isShown() || adRequestType == manager.getShowingAd() || adRequestType.isLoadCompleted()) {
                adObjectType.destroy();
                return;
            }
            // A result that arrives after the same ad object was already marked FailedToLoad, for
            // example by handleFailure after a timeout, is dropped and the ad destroyed.
            if (adObjectType.state == AdObject.State.FailedToLoad) {
                adObjectType.destroy();
                return;
            }
            // The pending entry is removed first so the hasPendingLoads test below counts only
            // other ad objects that are still loading.
            if (adRequestType.isPending(adObjectType)) {
                adRequestType.removePending(adObjectType);
            }
            adObjectType.state = AdObject.State.Loaded;
            manager.logEvent("Loaded", adObjectType, null);
            if (Appodeal.requestCallbacks != null) {
                Appodeal.requestCallbacks.onLoadResult(manager.getAdTypeName(), adObjectType.getNetworkName(), true);
            }
            // markLoaded and addLoaded put the ad into the request's loaded set, and selectBest
            // then chooses among them with the new ad as a candidate.
            adObjectType.markLoaded();
            adRequestType.addLoaded(adObjectType);
            AdObjectType best = adRequestType.selectBest(adObjectType);
            // The chosen ad is applied when it is secondary, when there is no best ad yet, when
            // the new ad itself won, or when it beats the current best's ecpm. Example: current
            // best ecpm 1.5 and selectBest returns an older ad at 2.0, so price and request are
            // updated; if it returned one at 1.2 instead, nothing changes.
            if (best.isSecondary() || adRequestType.getBestAd() == null || best == adObjectType || adRequestType.getBestAd().getEcpm() < best.getEcpm()) {
                applyPrice(adRequestType, best);
                updateRequest(adRequestType, best);
            }
            boolean isAutoCacheAllowed = manager.isAutoCacheEnabled();
            boolean refilled = tryRefill(adRequestType, adObjectType);
            // && binds tighter than ||, so listeners are notified either when auto-cache is off,
            // or when no refill started, no other ad is pending and canRequest agrees. Example:
            // auto-cache on, no refill, one other ad still pending: no notification yet, and the
            // later result or failure decides.
            if (!refilled && !adRequestType.hasPendingLoads() && canRequest(adRequestType) || !isAutoCacheAllowed) {
                notifyLoaded(adRequestType, adObjectType);
            }
            if (isAutoCacheAllowed) {
                // Only auto-cached ads get an expiry timer; when it fires, onExpired runs with the
                // request captured here.
                ExpiryScheduler.schedule(adObjectType, new ExpiryScheduler.Listener<AdObjectType>() {
                    @Override
                    public void onExpired(AdObjectType adObject) {
                        AdCallbackHandler.this.onExpired(adRequestType, adObject);
                    }
                });
                // Secondary ads never reach loadAd. For a primary ad the controller timeout is
                // started with 5000 whether or not loadAd actually performed anything.
                if (!adObjectType.isSecondary()) {
                    loadAd(adRequestType, adObjectType, refilled);
                    manager.startTimeout(5000);
                }
            }
        } catch (Exception e) {
            Log.log(e);
            // Any exception while handling the result is logged and turned into a muted failLoad,
            // which clears the controller's current request flags and schedules a retry.
            failLoad(true);
        }
    }

    // Starts the next request while nothing is loaded yet and the loaded ad is usable.
    private boolean tryRefill(AdRequestType adRequestType, AdObjectType adObjectType) {
        boolean refilled = false;
        if (!adRequestType.isLoaded()) {
            if (adRequestType.canLoadNext() && isAdUsable(adRequestType, adObjectType)) {
                refilled = true;
                onRequestStart(adRequestType);
            }
        }
        // A true result holds back onLoaded's notification while auto-cache is on and is passed to
        // canShowAd, which then blocks performLoad unless the controller allows multiple loads.
        return refilled;
    }

    protected void applyPrice(AdRequestType adRequestType, AdObjectType nextAd) {
        // Copies the chosen ad's ecpm to the request; subclasses can override to price
        // differently.
        adRequestType.setEcpm(nextAd.getEcpm());
    }

    protected void updateRequest(AdRequestType adRequestType, AdObjectType bestAd) {
        // Primary ads become the request's best ad and set either the precache-loaded or the
        // loaded flag; secondary ads only join the request's secondary collection and id list.
        if (!bestAd.isSecondary()) {
            if (bestAd.isPrecache()) {
                adRequestType.setPrecacheLoaded(true);
            } else {
                adRequestType.setLoaded(true);
            }
            // The old best ad's expiry timer is cancelled before it is replaced, so it cannot fire
            // onExpired for an ad no longer held as best.
            ExpiryScheduler.cancel(adRequestType.getBestAd());
            AdObject prevBestAd = adRequestType.getBestAd();
            // The previous best is destroyed unless it is absent, is the same object being applied
            // again, or is secondary, since secondary ads are kept in their own collection.
            if (!(prevBestAd == null || prevBestAd == bestAd || prevBestAd.isSecondary())) {
                prevBestAd.destroy();
            }
            adRequestType.setBestAd(bestAd);
            // Without auto-cache, loading stops at once with the third flag true. With auto-cache,
            // a precache best ad leaves the loading state untouched unless immediate update is
            // set.
            if (!manager.isAutoCacheEnabled()) {
                adRequestType.setLoading(manager, false, true);
            } else if (!bestAd.isPrecache() || adRequestType.isImmediateUpdate()) {
                adRequestType.setLoading(manager, false, adRequestType.isImmediateUpdate());
            }
        } else {
            adRequestType.addSecondary(bestAd);
            adRequestType.secondaryIds.add(bestAd.getId());
            adRequestType.onSecondaryAdded(bestAd);
        }
    }

    protected boolean isAdUsable(AdRequestType adRequestType, AdObjectType nextAd) {
        // Precache and secondary ads always qualify; any other ad is judged by the controller's
        // isAdSufficient.
        return nextAd.isPrecache() || nextAd.isSecondary() || manager.isAdSufficient(adRequestType, nextAd);
    }

    protected boolean canRequest(AdRequestType adRequestType) {
        // Base allows notification; a subclass returning false keeps onLoaded from notifying while
        // auto-cache is on.
        return true;
    }

    protected boolean canShowAd(AdRequestType adRequestType, AdObjectType adObjectType, boolean refilled) {
        // After a refill has started another request, performLoad is allowed only when the
        // controller permits multiple loads; otherwise it always passes.
        return (!refilled || manager.isMultipleLoadsAllowed());
    }

    /**
     * Subclass hook that acts on a chosen ad; called from loadAd and from handleFailure's fallback
     * to the request's best ad.
     */
    abstract void performLoad(AdRequestType adRequestType, AdObjectType adObjectType);

    protected void loadAd(AdRequestType adRequestType, AdObjectType adObjectType, boolean refilled) {
        if (!adRequestType.isPerformed() && canShowAd(adRequestType, adObjectType, refilled)) {
            // isPerformed is set before performLoad, so any later call for the same request skips
            // it.
            adRequestType.setPerformed(true);
            performLoad(adRequestType, adObjectType);
        }
    }

    public void failLoad(boolean muteNotify) {
        // Failure with no request or ad object; used as the catch-all after exceptions in onLoaded
        // and handleFailure, so the hooks below receive nulls.
        onLoadFailed(null, null, muteNotify);
    }

    /**
     * Records a soft failure: logs and tracks an internal error, optionally resets the current
     * request, lets subclasses react, schedules a retry after the controller's retry delay, then
     * reports the request failure. Unlike handleFailure it checks no request state.
     */
    public void onLoadFailed(@Nullable AdRequestType adRequestType, @Nullable AdObjectType adObjectType, boolean muteNotify) {
        try {
            manager.logEvent("Load Failed (soft)", adObjectType, null);
            EventsTracker.get().track(manager.getAdType(), adObjectType, EventsTracker.EventType.InternalError);
            // With muteNotify the controller's current request has its loading, loaded and
            // precache-loaded flags cleared, so it no longer counts as holding an ad.
            if (muteNotify) {
                AdObject2 currentAd = manager.getCurrentAd();
                if (currentAd != null) {
                    currentAd.setLoading(manager, false);
                    currentAd.setLoaded(false);
                    currentAd.setPrecacheLoaded(false);
                }
            }
            onFailed(adRequestType, adObjectType, muteNotify);
            scheduleRetry(manager.getRetryDelay());
            onRequestFailed(adRequestType, adObjectType);
        } catch (Exception e) {
            Log.log(e);
        }
    }

    protected void onFailed(@Nullable AdRequestType adRequestType, @Nullable AdObjectType adObjectType, boolean muteNotify) {
    }

    /**
     * Subclass hook that starts loading the given request; called for refills, further attempts
     * after failures and higher-priced pending configs.
     */
    abstract void onRequestStart(AdRequestType adRequestType);

    /**
     * Called only from handleFailure when a failed precache ad leaves a request that can still
     * load the next precache.
     */
    abstract void onRequestEnd(AdRequestType adRequestType);

    public void loadNoFill(AdRequestType adRequestType, AdObjectType adObjectType) {
        // No-fill is handled as a failure with reason NoFill, carrying the ad's own load error.
        onFailure(adRequestType, adObjectType, FailReason.NoFill);
    }

    public void onFailure(@Nullable AdRequestType adRequestType, @Nullable AdObjectType adObjectType, FailReason reason) {
        handleFailure(adRequestType, adObjectType, adObjectType != null ? adObjectType.getLoadError() : null, reason);
    }

    /**
     * Ignored entirely for null, destroyed or shown requests. wasLoaded is read before the
     * pending entry is removed.
     */
    public void handleFailure(@Nullable AdRequestType adRequestType, @Nullable AdObjectType adObjectType, @Nullable LoadError loadError, FailReason reason) {
        try {
            if (adRequestType == null || adRequestType.isDestroyed() || adRequestType.isShown()) {
                return;
            }
            // wasLoaded later decides whether a request that can still load more reports failure
            // or starts another attempt, and whether a retry is scheduled.
            boolean wasLoaded = adRequestType.isLoaded();
            if (adRequestType.isPending(adObjectType)) {
                adRequestType.removePending(adObjectType);
            }
            // An ad object in any state other than Wait is ignored, so only its first failure is
            // processed; a null ad object, a failure of the whole request, always passes.
            if (adObjectType == null || adObjectType.state == AdObject.State.Wait) {
                manager.logEvent("Load Failed", adObjectType, reason);
                EventsTracker.get().track(manager.getAdType(), adObjectType, EventsTracker.EventType.FailedToLoad);
                if (adObjectType != null) {
                    adObjectType.state = AdObject.State.FailedToLoad;
                    if (Appodeal.requestCallbacks != null && reason != null) {
                        Appodeal.requestCallbacks.onLoadResult(manager.getAdTypeName(), adObjectType.getNetworkName(), false, reason.getCode());
                    }
                    if (reason != null && reason == FailReason.TimeoutError) {
                        adObjectType.setErrorCode(FailReason.TimeoutError.getCode());
                    }
                }
                // The load error is stored on the request together with the reason, even when the
                // ad object is null.
                if (loadError != null) {
                    adRequestType.addError(loadError, reason);
                }
                if (manager.isAutoCacheEnabled()) {
                    // While other ad objects are still loading, this failure only asks the
                    // controller's loadNext for another ad, passing 0, the failed ad's precache
                    // flag and the request's loaded state; a null or final-attempt ad triggers
                    // nothing. The early return also skips destroying the ad object.
                    if (adRequestType.hasPendingLoads()) {
                        if (!(adObjectType == null || adObjectType.isFinalAttempt() || adRequestType.getPendingCount() <= 0)) {
                            manager.loadNext(adRequestType, 0, adObjectType.isPrecache(), adRequestType.isLoaded());
                        }
                        return;
                    } else if (adObjectType == null || !adObjectType.isPrecache()) {
                        // Nothing else pending, the failed ad is primary or absent, and the
                        // request cannot load another ad: stop loading, notify, then either report
                        // failure or fall back to the best ad.
                        if (!adRequestType.canLoadNext()) {
                            int delay;
                            adRequestType.setLoading(manager, false);
                            if (shouldNotify(adRequestType, adObjectType)) {
                                notifyLoaded(adRequestType, adObjectType);
                            }
                            boolean preferred = isPreferred(adRequestType, adObjectType);
                            // With the base isPreferred (request hasAd) and a best ad present, the
                            // best ad is handed to performLoad instead of failing.
                            if (!preferred || adRequestType.getBestAd() == null) {
                                onFailAd(adRequestType, adObjectType, reason);
                                onRequestFailed(adRequestType, adObjectType);
                                // A retry is scheduled only if the request had no loaded ad before
                                // this failure: 30000 ms when preferred, otherwise the
                                // controller's retry delay.
                                if (!wasLoaded) {
                                    if (preferred) {
                                        delay = 30000;
                                    } else {
                                        delay = manager.getRetryDelay();
                                    }
                                    scheduleRetry(delay);
                                }
                            } else {
                                performLoad(adRequestType, adRequestType.getBestAd());
                            }
                        } else if (wasLoaded) {
                            onFailAd(adRequestType, adObjectType, reason);
                            onRequestFailed(adRequestType, adObjectType);
                        } else {
                            onRequestStart(adRequestType);
                        }
                    } else if (!wasLoaded) {
                        if (adRequestType.canLoadNextPrecache()) {
                            onRequestEnd(adRequestType);
                        } else if (adRequestType.canLoadNext()) {
                            onRequestStart(adRequestType);
                        } else {
                            onFailAd(adRequestType, adObjectType, reason);
                            onRequestFailed(adRequestType, adObjectType);
                            notifyLoaded(adRequestType, adObjectType);
                            adRequestType.setLoading(manager, false);
                            scheduleRetry(manager.getRetryDelay());
                        }
                    }
                } else {
                    // Without auto-cache every processed failure ends loading and notifies,
                    // returning before the ad object is destroyed.
                    adRequestType.setLoading(manager, false);
                    notifyLoaded(adRequestType, adObjectType);
                    return;
                }
                // Reached on every auto-cache path except the pending-loads return, so the failed
                // ad object is released here.
                if (adObjectType != null) {
                    adObjectType.destroy();
                }
            }
        } catch (Exception e) {
            Log.log(e);
            failLoad(true);
        }
    }

    boolean isPreferred(AdRequestType adRequestType, AdObjectType adObjectType) {
        // Base treats a request as preferred when it already holds an ad; this steers
        // handleFailure between falling back to the best ad and failing, and picks the 30000 ms
        // retry delay.
        return adRequestType.hasAd();
    }

    protected void onFailAd(AdRequestType adRequestType, AdObjectType adObjectType, FailReason reason) {
    }

    /**
     * Receives nulls for both arguments when called through failLoad.
     */
    abstract void onRequestFailed(@Nullable AdRequestType adRequestType, @Nullable AdObjectType adObjectType);

    public void onExpired(AdRequestType adRequestType, AdObjectType adObjectType) {
        // Ignored without auto-cache or when the controller's list has no entry at the request's
        // index.
        if (manager.isAutoCacheEnabled() && manager.getAds().size() > adRequestType.getIndex()) {
            manager.logEvent("Expired", adObjectType, null);
            EventsTracker.get().track(manager.getAdType(), adObjectType, EventsTracker.EventType.Expired);
            // With isExpirable (true in the base class) an expired secondary ad is dropped alone,
            // while an expired current ad clears the whole request, cancelling timers of every
            // loaded ad, before the cleanup and next hooks run. Expiry of any other primary ad is
            // only logged and tracked.
            if (isExpirable()) {
                if (adObjectType.isSecondary()) {
                    ExpiryScheduler.cancel(adObjectType);
                    adRequestType.removeAd(adObjectType.getId());
                    adObjectType.destroy();
                } else if (adRequestType.isCurrent(adObjectType)) {
                    ExpiryScheduler.cancel(adObjectType);
                    ExpiryScheduler.cancel(adRequestType.getLoadedAds().values());
                    adRequestType.resetBestAd();
                    adRequestType.clearLoadedAds();
                    adRequestType.resetState();
                    onExpireCleanup(adRequestType, adObjectType);
                    onExpireNext(adRequestType, adObjectType);
                }
            } else {
                // This path removes only the given ad, if any, yet resets the best ad and state
                // regardless; other loaded ads and their timers are left in place.
                if (adObjectType != null) {
                    ExpiryScheduler.cancel(adObjectType);
                    adRequestType.removeAd(adObjectType.getId());
                }
                adRequestType.resetBestAd();
                adRequestType.resetState();
                onExpireCleanup(adRequestType, adObjectType);
                onExpireNext(adRequestType, adObjectType);
            }
        }
    }

    @Deprecated
    boolean isExpirable() {
        return true;
    }

    /**
     * Runs before onExpireNext on both expiry paths, after the request's best ad and state were
     * reset.
     */
    abstract void onExpireCleanup(AdRequestType adRequestType, AdObjectType adObjectType);

    abstract void onExpireNext(AdRequestType adRequestType, AdObjectType adObjectType);

    protected boolean isReusable(AdRequestType adRequestType, AdObjectType adObjectType) {
        // Passed to onRequestFinished as whether the request still holds a precache or primary ad.
        return adRequestType.hasPrecache() || adRequestType.hasAd();
    }

    private void notifyLoaded(@NonNull AdRequestType adRequestType, @Nullable AdObjectType adObjectType) {
        try {
            // Requests that completed loading are skipped, and canNotify gates the rest. For a
            // destroyed request only the global callback is skipped; the notified ad and flag,
            // request listener and dispatch still run. The ad object may be null, as from
            // fallback.
            if (adRequestType.isLoadCompleted()) {
                return;
            }
            if (adRequestType.canNotify()) {
                if (!(Appodeal.requestCallbacks == null || adRequestType.isDestroyed())) {
                    Appodeal.requestCallbacks.onRequestFinished(manager.getAdTypeName(), isReusable(adRequestType, adObjectType));
                }
                adRequestType.setNotifiedAd(adObjectType);
                adRequestType.setNotified(true);
                if (manager.getRequestListener() != null) {
                    manager.getRequestListener().onRequestLoaded(adRequestType);
                }
                AdEventNotifier.dispatchLoaded(adRequestType, adObjectType);
            }
        } catch (Exception e) {
            Log.log(e);
        }
    }

    protected boolean shouldNotify(AdRequestType adRequestType, AdObjectType adObjectType) {
        // Lets subclasses suppress the notification handleFailure sends when a request can load
        // nothing more.
        return true;
    }

    private void scheduleRetry(int retryMillis) {
        // Does nothing when the controller has retries disabled. The delayed task reads the
        // controller's current request when it runs, not when it was scheduled, and resets the
        // retry counter only if reloadRequest did not throw.
        if (manager.isRetryEnabled()) {
            AppodealUtils.runDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        reloadRequest(manager.getCurrentAd());
                        manager.resetRetries();
                    } catch (Exception exception) {
                        Log.log(exception);
                    }
                }
            }, retryMillis);
        }
    }

    protected void reloadRequest(@Nullable AdRequestType adRequestType) {
        // Loads again when the controller holds no requests at all, or when its current request
        // reports needsReload; otherwise does nothing.
        if (manager.getAds().isEmpty()) {
            manager.load(Appodeal.context);
        } else {
            AdObject2 currentAd = manager.getCurrentAd();
            if (currentAd != null && currentAd.needsReload()) {
                manager.load(Appodeal.context);
            }
        }
    }

    public void onClose(AdRequestType adRequestType, AdObjectType adObjectType) {
        try {
            // Handles a close once per request: the closed flag blocks repeats, and ad objects
            // implementing UnclosableAdObject are never closed here. Subclass onClosed runs before
            // onPostClose, and the global fullscreen lock is cleared last.
            if (adRequestType != null && !adRequestType.isClosed() && !(adObjectType instanceof UnclosableAdObject)) {
                adRequestType.setClosed(true);
                manager.logEvent("Closed", adObjectType, null);
                onClosed(adRequestType, adObjectType);
                onPostClose(adRequestType, adObjectType);
                Appodeal.clearFullscreenLock();
            }
        } catch (Exception e) {
            Log.log(e);
        }
    }

    protected void onClosed(AdRequestType adRequestType, AdObjectType adObjectType) {
    }

    protected void onPostClose(AdRequestType adRequestType, AdObjectType adObjectType) {
    }

    public void finish(AdRequestType adRequestType, AdObjectType adObjectType) {
        onFinish(adRequestType, adObjectType, null);
    }

    public void onFinish(AdRequestType adRequestType, AdObjectType adObjectType, @Nullable ReferenceObjectType ref) {
        try {
            // The base canFinish returns the finished flag, so the finish bookkeeping and event
            // run only on the first call; onFinishDone runs on every call.
            if (!canFinish(adRequestType, adObjectType, ref)) {
                adRequestType.setFinished(true);
                adObjectType.markFinished();
                adObjectType.onFinished();
                manager.logEvent("Finished", adObjectType, null);
                EventsTracker.get().track(manager.getAdType(), adObjectType, EventsTracker.EventType.Finish);
                new EventRequest.Event<>(Appodeal.context, adRequestType, "finish")
                        .setAsset(getAsset(adRequestType, adObjectType, ref))
                        .withHandler(new ReportListener())
                        .setAdId(adObjectType.getId())
                        .setParams(AdParams.forAdType(manager.getAdType()))
                        .build()
                        .send();
            }
            onFinishDone(adRequestType, adObjectType, ref);
        } catch (Exception e) {
            Log.log(e);
        }
    }

    protected boolean canFinish(AdRequestType adRequestType, AdObjectType adObjectType, ReferenceObjectType ref) {
        // Returning true skips the finish bookkeeping in onFinish; subclasses can add conditions
        // using the reference object.
        return adRequestType.isFinished();
    }

    protected void onFinishDone(AdRequestType adRequestType, AdObjectType adObjectType, @Nullable ReferenceObjectType ref) {
    }

    public void show(AdRequestType adRequestType, AdObjectType adObjectType) {
        onShow(adRequestType, adObjectType, null);
    }

    public void onShow(AdRequestType adRequestType, AdObjectType adObjectType, @Nullable ReferenceObjectType ref) {
        try {
            // A request is shown once, since the base isShowBlocked returns the shown flag.
            // Showing stops loading, sends any notification not yet sent and cancels the ad's
            // expiry timer before the impression is recorded.
            if (adRequestType != null && !isShowBlocked(adRequestType, adObjectType, ref)) {
                adRequestType.setShown(true);
                adRequestType.setLoading(manager, false, true);
                if (!adRequestType.isLoadCompleted()) {
                    notifyLoaded(adRequestType, adObjectType);
                }
                ExpiryScheduler.cancel(adObjectType);
                ImpressionTracker.track(manager.getImpressionKey());
                if (Appodeal.requestCallbacks != null) {
                    Appodeal.requestCallbacks.onImpression(manager.getAdTypeName(), adObjectType.getNetworkName());
                }
                manager.logEvent("Shown", adObjectType, null);
                // The loaded and precache-loaded flags are cleared once the ad is on screen, while
                // the shown ad is kept on the request.
                adRequestType.setLoaded(false);
                adRequestType.setPrecacheLoaded(false);
                adRequestType.setShownAd(adObjectType);
                // The asset id on the ad comes from the controller's asset, which getAsset also
                // returns by default.
                adObjectType.setAssetId(manager.getAsset().getId());
                EventsTracker.get().track(manager.getAdType(), adObjectType, EventsTracker.EventType.Impression);
                new EventRequest.Event<>(Appodeal.context, adRequestType, "show")
                        .setAsset(getAsset(adRequestType, adObjectType, ref))
                        .withHandler(new ReportListener())
                        .setAdId(adObjectType.getId())
                        .setParams(AdParams.forAdType(manager.getAdType()))
                        .setShowData(manager.getShowData())
                        .build()
                        .send();
                LastAdInfo lastAdInfo = manager.getLastAdInfo();
                // Last-ad info gets network, id, an optional show tag and the current wall-clock
                // time; a null show tag leaves the previous tag in place.
                if (lastAdInfo != null) {
                    lastAdInfo.setNetworkName(adObjectType.getNetworkName());
                    lastAdInfo.setAdId(adObjectType.getId());
                    String showTag = getShowTag(adRequestType, adObjectType, ref);
                    if (showTag != null) {
                        lastAdInfo.setShowTag(showTag);
                    }
                    lastAdInfo.setShowTime(System.currentTimeMillis());
                }
                // A tracker is created only for trackable ads and reaches onShowCallback only when
                // non-null.
                if (adObjectType.isTrackable()) {
                    AdTracker assetTracker = adObjectType.createTracker(adObjectType.getNetworkName(), adRequestType);
                    if (assetTracker != null) {
                        onShowCallback(adRequestType, adObjectType, assetTracker);
                    }
                }
                // Subclass hooks run last, in the order onShowStart, onShown, onShowEnd.
                onShowStart(adRequestType, adObjectType, ref);
                onShown(adRequestType, adObjectType, ref);
                onShowEnd(adRequestType);
            }
        } catch (Exception e) {
            Log.log(e);
        }
    }

    protected void onShowCallback(AdRequestType adRequestType, AdObjectType adObjectType, AdTracker callback) {
    }

    protected boolean isShowBlocked(AdRequestType adRequestType, AdObjectType adObjectType, ReferenceObjectType ref) {
        return adRequestType.isShown();
    }

    protected String getShowTag(AdRequestType adRequestType, AdObjectType adObjectType, ReferenceObjectType ref) {
        return adObjectType.getShowTag();
    }

    protected void onShowStart(AdRequestType adRequestType, AdObjectType adObjectType, ReferenceObjectType ref) {
    }

    abstract void onShown(AdRequestType adRequestType, AdObjectType adObjectType, ReferenceObjectType ref);

    protected void onShowEnd(AdRequestType adRequestType) {
    }

    public void click(AdRequestType adRequestType, AdObjectType adObjectType) {
        onClick(adRequestType, adObjectType, null, null);
    }

    public void clickWithRef(AdRequestType adRequestType, AdObjectType adObjectType, ReferenceObjectType reference) {
        onClick(adRequestType, adObjectType, reference, null);
    }

    public void clickWithCallback(AdRequestType adRequestType, AdObjectType adObjectType, EventRequest.ClickCallback<AdRequestType> callback) {
        onClick(adRequestType, adObjectType, null, callback);
    }

    public void onClick(AdRequestType adRequestType, AdObjectType adObjectType, @Nullable ReferenceObjectType ref, final EventRequest.ClickCallback<AdRequestType> callback) {
        try {
            // A click on a request not yet shown first runs onShow, and one on an unfinished
            // request runs onFinish, so impression and finish are recorded before the click
            // itself.
            if (isClickable(adRequestType, adObjectType, ref)) {
                onShow(adRequestType, adObjectType, ref);
            }
            if (isClickAllowed(adRequestType, adObjectType, ref)) {
                onFinish(adRequestType, adObjectType, ref);
            }
            // Only the first click per request is counted and sent; later clicks only complete the
            // callback if one was given.
            if (!adRequestType.isClicked()) {
                adRequestType.setClicked(true);
                if (Appodeal.requestCallbacks != null) {
                    Appodeal.requestCallbacks.onClick(manager.getAdTypeName(), adObjectType.getNetworkName());
                }
                manager.logEvent("Clicked", adObjectType, null);
                if (manager.getLastAdInfo() != null) {
                    manager.getLastAdInfo().setClickTime(System.currentTimeMillis());
                }
                adObjectType.onClicked();
                EventsTracker.get().track(manager.getAdType(), adObjectType, EventsTracker.EventType.Click);
                // The click callback is attached to the click event request here; show and finish
                // events use a ReportListener instead.
                new EventRequest.Event<>(Appodeal.context, adRequestType, "click")
                        .setAsset(getAsset(adRequestType, adObjectType, ref))
                        .setClickCallback(callback)
                        .setAdId(adObjectType.getId())
                        .setParams(AdParams.forAdType(manager.getAdType()))
                        .build()
                        .send();
                onClicked(adRequestType, adObjectType, ref);
                onClickFinished(adRequestType, adObjectType, ref);
            } else if (callback != null) {
                callback.onComplete(adRequestType);
            }
        } catch (Exception e) {
            Log.log(e);
        }
    }

    protected boolean isClickable(AdRequestType adRequestType, AdObjectType adObjectType, ReferenceObjectType ref) {
        return !adRequestType.isShown();
    }

    protected boolean isClickAllowed(AdRequestType adRequestType, AdObjectType adObjectType, ReferenceObjectType ref) {
        return !adRequestType.isFinished();
    }

    protected AdAsset getAsset(AdRequestType adRequestType, AdObjectType adObjectType, ReferenceObjectType ref) {
        // Base ignores request, ad and reference and returns the controller's asset for show,
        // finish and click events.
        return manager.getAsset();
    }

    abstract void onClicked(@Nullable AdRequestType adRequestType, AdObjectType adObjectType, ReferenceObjectType ref);

    abstract void onClickFinished(@Nullable AdRequestType adRequestType, AdObjectType adObjectType, ReferenceObjectType ref);

    // Starts or notifies the following request when its pending config offers a higher ecpm.
    void preloadNext(AdRequestType adRequestType) {
        int nextPosition = adRequestType.getIndex() + 1;
        // Nothing happens for the last request in the controller's list or for a next request
        // without a pending config.
        if (nextPosition < manager.getAds().size()) {
            AdRequestType nextRequest = manager.getAd(nextPosition);
            if (nextRequest != null && nextRequest.getPendingConfig() != null) {
                // The pending config is applied before its ecpm is read; a missing ecpm key counts
                // as 0.0.
                nextRequest.applyConfig(nextRequest.getPendingConfig());
                double price = nextRequest.getPendingConfig().optDouble("ecpm", 0.0d);
                // Starts the next request when the config's price beats its current ecpm and it is
                // in mode 1 or holds a precache ad; otherwise an uncompleted request with a
                // precache ad is notified with its best ad. Example: ecpm 1.0, config ecpm 2.5,
                // mode 1: onRequestStart runs; config ecpm 0.8 with precache: notifyLoaded runs.
                if (nextRequest.getEcpm() < price && (nextRequest.getMode() == 1 || nextRequest.hasPrecache())) {
                    onRequestStart(nextRequest);
                } else if (nextRequest.hasPrecache() && !nextRequest.isLoadCompleted()) {
                    notifyLoaded(nextRequest, nextRequest.getBestAd());
                }
            }
        }
    }

    void fallback(@NonNull AdRequestType adRequestType) {
        // Ends loading with the third flag true, then notifies with no ad object; notifyLoaded
        // still skips a request that completed loading.
        adRequestType.setLoading(manager, false, true);
        notifyLoaded(adRequestType, null);
    }
}
