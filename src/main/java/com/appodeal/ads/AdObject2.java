/*
 * Holds one load cycle of an ad type from the server's answer to its show and release. applyConfig
 * splits the server's "ads" into a primary list and a precache list and resets both cursors, so it
 * must run before takeNextItem walks them in order. Each started network ad is tracked in the
 * pending set until it reports. A loaded ad goes into loadedAds by its ad unit id, or into the
 * secondary list. selectBest and setBestAd pick the ad the request answers with, and getAdUnit
 * serves each placement from them. The boolean flags record the lifecycle, and destroy releases
 * every ad object the request still holds.
 */
package com.appodeal.ads;

import android.support.annotation.Nullable;

import com.appodeal.ads.utils.ExpiryScheduler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The ad the app sees (the "R" of the managers): one load cycle over the waterfall the server
 * answered, holding the network ad objects it loads and the best one among them.
 */
public class AdObject2<O extends AdObject> {
    /**
     * A random UUID per instance, so each load cycle has its own id even when the same AdRequest
     * is loaded again.
     */
    private final String id = UUID.randomUUID().toString();
    private final AdRequest request;
    @Nullable
    AdController manager;
    private int index;
    private boolean manual;

    /**
     * The primary and precache ad units are kept in two lists, each with its own cursor; a taken
     * item is never handed out again until applyConfig resets the cursors.
     */
    private final List<JSONObject> items = new ArrayList<>();
    private final List<JSONObject> precacheItems = new ArrayList<>();
    private int nextItem;
    private int nextPrecacheItem;
    private int mode;
    @Nullable
    private JSONObject currentItem;
    @Nullable
    private JSONObject pendingConfig;

    /**
     * A set, so an ad object started twice counts once in getPendingCount and hasPendingLoads.
     */
    private final Set<O> pending = new HashSet<>();
    /**
     * A LinkedHashMap keeps load order, which decides selectBest's tie. A second ad with the same
     * id replaces the first but keeps the first one's place.
     */
    private final Map<String, O> loadedAds = new LinkedHashMap<>();
    private final List<O> secondaryAds = new ArrayList<>();
    final Collection<String> secondaryIds = new HashSet<>();
    private final List<LoadError> errors = new ArrayList<>();
    @Nullable
    private O bestAd;
    @Nullable
    private O shownAd;
    @Nullable
    private O notifiedAd;
    private double ecpm;
    private String placement;

    private boolean loading;
    private boolean loaded;
    private boolean precacheLoaded;
    private boolean notified;
    private boolean performed;
    private boolean shown;
    private boolean closed;
    private boolean finished;
    private boolean clicked;
    private boolean expired;
    private boolean canceled;
    private boolean destroyed;

    public AdObject2(AdRequest request) {
        this.request = request;
        this.placement = request.getPlacementName();
    }

    public String getId() {
        return id;
    }

    int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    /**
     * Requested while auto cache was off, so by the app's own cache call.
     */
    boolean isManual() {
        return manual;
    }

    void setManual(boolean manual) {
        this.manual = manual;
    }

    boolean isShowOnLoad() {
        return request.isShowOnLoad();
    }

    boolean isImmediateUpdate() {
        return request.isShowOnLoad();
    }

    // The waterfall

    /**
     * Takes the server's answer: its "ads" (precache ones apart) in the order given, and "mode".
     */
    void applyConfig(JSONObject config) {
        // The stored pending config is dropped and both cursors restart at zero, so a new answer
        // restarts the waterfall from its first item.
        pendingConfig = null;
        items.clear();
        precacheItems.clear();
        nextItem = 0;
        nextPrecacheItem = 0;
        mode = config.optInt("mode");
        JSONArray ads = config.optJSONArray("ads");
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject item = ads.optJSONObject(i);
            if (item != null) {
                // Precache units are kept only when the request asks for them, and otherwise
                // dropped from both lists. For example, with ads [A precache, B, C precache] and
                // no precache request, items is [B] and precacheItems is empty.
                if (item.optBoolean("precache") && request.isPrecache()) {
                    precacheItems.add(item);
                } else if (!item.optBoolean("precache")) {
                    items.add(item);
                }
            }
        }
    }

    @Nullable
    JSONObject getPendingConfig() {
        return pendingConfig;
    }

    void setPendingConfig(@Nullable JSONObject pendingConfig) {
        this.pendingConfig = pendingConfig;
    }

    int getMode() {
        return mode;
    }

    boolean canLoadNext() {
        return nextItem < items.size();
    }

    boolean canLoadNextPrecache() {
        return nextPrecacheItem < precacheItems.size();
    }

    @Nullable
    JSONObject takeNextItem(boolean precache) {
        if (precache) {
            // The post-increment hands out the item at the cursor, then moves past it. An empty or
            // used-up list gives null.
            return canLoadNextPrecache() ? precacheItems.get(nextPrecacheItem++) : null;
        }
        return canLoadNext() ? items.get(nextItem++) : null;
    }

    int getItemIndex(JSONObject item) {
        // Gives -1 for an item outside the primary list, such as a precache unit.
        return items.indexOf(item);
    }

    public int getItemCount() {
        return items.size();
    }

    @Nullable
    public JSONObject getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Nullable
    public JSONObject getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(@Nullable JSONObject currentItem) {
        this.currentItem = currentItem;
    }

    // Loads in flight and their results

    void onLoadStart(O adObject) {
        pending.add(adObject);
    }

    boolean isPending(@Nullable O adObject) {
        return pending.contains(adObject);
    }

    void removePending(O adObject) {
        pending.remove(adObject);
    }

    boolean hasPendingLoads() {
        return !pending.isEmpty();
    }

    int getPendingCount() {
        return pending.size();
    }

    Collection<O> getPendingAds() {
        // A copy, so callers can loop over it while removePending changes the set.
        return new ArrayList<>(pending);
    }

    void addLoaded(O adObject) {
        loadedAds.put(adObject.getId(), adObject);
    }

    Map<String, O> getLoadedAds() {
        return loadedAds;
    }

    void clearLoadedAds() {
        loadedAds.clear();
    }

    /**
     * A secondary ad is taken as it is; otherwise the loaded primary ad paying the highest ecpm,
     * the earlier one on a tie.
     */
    O selectBest(O adObject) {
        if (adObject.isSecondary()) {
            return adObject;
        }
        // The search starts from the current best ad, so a new candidate must pay strictly more to
        // replace it. Example: bestAd null, loaded A 2.0, B 3.0, C 3.0 gives A, then B because 3.0
        // > 2.0, and C does not beat B. With no primary ad loaded and no best ad, the argument
        // itself is returned.
        O best = bestAd;
        for (O candidate : loadedAds.values()) {
            if (!candidate.isSecondary() && (best == null || candidate.getEcpm() > best.getEcpm())) {
                best = candidate;
            }
        }
        return best != null ? best : adObject;
    }

    @Nullable
    public O getBestAd() {
        return bestAd;
    }

    void setBestAd(O bestAd) {
        this.bestAd = bestAd;
    }

    void resetBestAd() {
        bestAd = null;
    }

    boolean isCurrent(O adObject) {
        return bestAd == adObject;
    }

    boolean hasAd() {
        return bestAd != null;
    }

    boolean hasPrecache() {
        return bestAd != null && bestAd.isPrecache();
    }

    void addSecondary(O adObject) {
        secondaryAds.add(adObject);
    }

    void onSecondaryAdded(O adObject) {
        manager.logEvent("Secondary", adObject, null);
    }

    void removeAd(String adId) {
        loadedAds.remove(adId);
        secondaryIds.remove(adId);
        // Walking backwards keeps the remaining indexes valid after a removal, so every secondary
        // ad with that id is removed.
        for (int i = secondaryAds.size() - 1; i >= 0; i--) {
            if (secondaryAds.get(i).getId().equals(adId)) {
                secondaryAds.remove(i);
            }
        }
    }

    void addError(LoadError error, FailReason reason) {
        errors.add(error);
    }

    public void setError(AdObject adObject, String message) {
        setError(adObject, message, FailReason.NoFill.getCode());
    }

    public void setError(AdObject adObject, String message, int code) {
        adObject.setLoadError(new LoadError(code, message));
    }

    /**
     * The ad that answers for a placement: a secondary ad loaded for it, else the best one.
     */
    @Nullable
    public O getAdUnit(String placementName) {
        // The first secondary ad loaded for the placement wins. Any other placement gets the best
        // ad, which may be null.
        for (O adObject : secondaryAds) {
            if (adObject.getJson().optString("secondary").equals(placementName)) {
                return adObject;
            }
        }
        return bestAd;
    }

    boolean isLoadedFor(String placementName) {
        for (O adObject : secondaryAds) {
            if (adObject.getJson().optString("secondary").equals(placementName)) {
                return true;
            }
        }
        return false;
    }

    public String getPlacement() {
        return placement;
    }

    void setPlacement(String placement) {
        this.placement = placement;
    }

    // State

    public double getEcpm() {
        return ecpm;
    }

    void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public boolean isPrecache() {
        return hasPrecache();
    }

    public boolean isLoading() {
        return loading;
    }

    void setLoading(AdController manager, boolean loading) {
        this.loading = loading;
        if (!loading) {
            // Ending the load also cancels the controller's timeout for this request.
            manager.cancelTimeout(this);
        }
    }

    /**
     * An immediate stop also gives up the loads still pending.
     */
    void setLoading(AdController manager, boolean loading, boolean immediate) {
        setLoading(manager, loading);
        if (!loading && immediate) {
            // After the set is cleared, isPending is false for each ad still loading, and
            // hasPendingLoads is false.
            pending.clear();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    boolean isPrecacheLoaded() {
        return precacheLoaded;
    }

    void setPrecacheLoaded(boolean precacheLoaded) {
        this.precacheLoaded = precacheLoaded;
    }

    public boolean isReady() {
        return loaded || precacheLoaded;
    }

    long getLoadedTimestamp() {
        // Converts the best ad's load time from milliseconds to seconds. It is 0 with no best ad,
        // or if the best ad was never marked loaded.
        return bestAd != null ? bestAd.getLoadedTimestamp() / 1000L : 0;
    }

    boolean isPerformed() {
        return performed;
    }

    void setPerformed(boolean performed) {
        this.performed = performed;
    }

    boolean canNotify() {
        return !canceled;
    }

    boolean isLoadCompleted() {
        return notified;
    }

    void setNotified(boolean notified) {
        this.notified = notified;
    }

    void setNotifiedAd(@Nullable O notifiedAd) {
        this.notifiedAd = notifiedAd;
    }

    /**
     * Reset after its ad expired: no longer loaded, and never loaded again.
     */
    void resetState() {
        // Nothing in the class sets expired back to false, so isExpired stays true for this
        // request from here on.
        loaded = false;
        precacheLoaded = false;
        performed = false;
        expired = true;
    }

    public boolean isExpired() {
        // A shown or destroyed request also counts as expired, so it is not offered again.
        return expired || shown || destroyed;
    }

    boolean needsReload() {
        // A reload is needed only when nothing is loading and no best ad was chosen.
        return !loading && bestAd == null;
    }

    public boolean isShown() {
        return shown;
    }

    void setShown(boolean shown) {
        this.shown = shown;
    }

    void setShownAd(O shownAd) {
        this.shownAd = shownAd;
    }

    boolean isShowing() {
        // True between setShown(true) and setClosed(true).
        return shown && !closed;
    }

    boolean isClosed() {
        return closed;
    }

    void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isFinished() {
        return finished;
    }

    void setFinished(boolean finished) {
        this.finished = finished;
    }

    boolean isClicked() {
        return clicked;
    }

    void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    /**
     * Superseded by a newer request before it finished loading.
     */
    boolean isCanceled() {
        return canceled;
    }

    void cancel() {
        canceled = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        // A set gathers every ad held as pending, loaded, secondary or best, so an ad in several
        // of them is destroyed once. Expiry timers are cancelled before the ads are destroyed.
        Set<O> adObjects = new HashSet<>(pending);
        adObjects.addAll(loadedAds.values());
        adObjects.addAll(secondaryAds);
        if (bestAd != null) {
            adObjects.add(bestAd);
        }
        ExpiryScheduler.cancel(adObjects);
        for (O adObject : adObjects) {
            adObject.destroy();
        }
    }
}
