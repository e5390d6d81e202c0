package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.appodeal.ads.placements.AdAsset;
import com.appodeal.ads.placements.PlacementManager;
import com.appodeal.ads.utils.ImpressionTracker;
import com.appodeal.ads.utils.LastAdInfo;
import com.appodeal.ads.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The manager of one ad type: it asks the server for a waterfall of ad units, loads them through
 * the networks (the best ecpm wins), and hands each result to its AdCallbackHandler, which decides
 * what follows (next ad unit, notify, expire, retry).
 */
public abstract class AdController<O extends AdObject, R extends AdObject2<O>, P extends AdRequest> {
    /**
     * Both values are in milliseconds: 10000 is 10 s.
     */
    private static final int RETRY_DELAY = 10000;
    private static final int LOAD_TIMEOUT = 10000;

    /**
     * Each load timeout that passes grows the next one by timeoutMultiplier; each retry delay
     * grows the next one by retryMultiplier.
     */
    protected float timeoutMultiplier = 1f;
    protected float retryMultiplier = 1f;

    final AdCallbackHandler<O, R, ?> callbacks;
    private final AdParams params;
    private final int adType;
    private final int parallelLoads;
    private final int retryLimit;
    private final List<R> ads = new ArrayList<>();
    private final AdNetworkRegistry networks = new AdNetworkRegistry();
    private final LastAdInfo lastAdInfo = new LastAdInfo();
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private Runnable timeout;
    /**
     * This is never reset here, so each timeout that fires carries over. With multiplier 1.5 the
     * timeouts run 10000, 15000, 22500 ms.
     */
    private float loadTimeout = LOAD_TIMEOUT;
    private int retries;

    private boolean initialized;
    private boolean disabled;
    // A load asked for (Appodeal.cache) before the type was initialized: it runs with the "init" config.
    private boolean loadRequested;
    private boolean autoCache = true;
    private boolean triggerOnLoadedOnPrecache;
    private JSONObject config = new JSONObject();
    private String lastPlacement = "default";
    @Nullable
    private AdAsset asset;
    @Nullable
    private R showingAd;

    public interface RequestListener<R> {
        void onRequestLoaded(R ad);
    }

    /**
     * @param parallelLoads ad units of a waterfall loaded at once
     * @param adType        the type's bit (Appodeal.INTERSTITIAL's 1, 2, REWARDED_VIDEO, ...)
     * @param retryLimit    retries scheduled before one reload
     */
    AdController(AdCallbackHandler<O, R, ?> callbacks, AdParams params, @Nullable PlacementManager placementManager, int parallelLoads, int adType, int retryLimit) {
        this.callbacks = callbacks;
        this.params = params;
        this.adType = adType;
        this.parallelLoads = parallelLoads;
        this.retryLimit = retryLimit;
        params.register(adType);
        callbacks.setManager(this);
    }

    AdController(AdCallbackHandler<O, R, ?> callbacks, AdParams params, @Nullable PlacementManager placementManager, int adType) {
        this(callbacks, params, placementManager, 1, adType, 3);
    }

    // Hooks of the ad types

    /**
     * Starts the type's load task, which builds a request and comes back through load(Context, P).
     */
    protected abstract void startLoader(Context context);

    protected abstract R createAd(P request);

    @Nullable
    protected abstract O buildAd(AdUnitProvider provider, AdPlacement placement);

    /**
     * The key of the "init" answer that turns the type off, or null.
     */
    @Nullable
    protected abstract String getDisabledKey();

    /**
     * Adds to the load request what the type can show (AdEventTracker.track).
     */
    protected void trackAd(AdContext adContext, R ad) {
    }

    protected void handleConfig(JSONObject config) {
    }

    public void onActivityResumed(Activity activity) {
    }

    /**
     * Shows a loaded ad on its own, for types that show on load.
     */
    public void showAd(R ad, O adObject) {
    }

    protected boolean isFullscreen() {
        return true;
    }

    protected boolean isPrecacheEnabled() {
        return true;
    }

    protected boolean isAutoShowEnabled() {
        return true;
    }

    protected void cleanCache(Context context) {
    }

    protected void updateNativeAds() {
    }

    protected boolean canLoadAd(@Nullable R ad) {
        return ad == null || !ad.isLoading();
    }

    /**
     * Destroys all but the last two requests, the one on screen aside.
     */
    protected void destroyOldAds() {
        // Requests are destroyed but stay in the list, so every index set by setIndex still
        // matches its position, which getAd(index - 1) relies on. With 5 requests, 0 to 2 go; with
        // 2 or fewer, none do.
        for (int i = 0; i < ads.size() - 2; i++) {
            R ad = ads.get(i);
            if (ad != showingAd && !ad.isDestroyed()) {
                ad.destroy();
            }
        }
    }

    protected boolean shouldSkipLoad(R ad, int index) {
        return false;
    }

    protected boolean checkAdUsable(R ad, int index) {
        return ad.getItem(index) != null;
    }

    protected boolean canUseAdUnit(R ad, O adObject) {
        return true;
    }

    /**
     * Lets a type take over the server's answer for the request at index; true means handled.
     */
    protected boolean handleLoadResult(@Nullable AdUnitProvider provider, JSONObject item, int index, String id, boolean precache) {
        return false;
    }

    // Start, config and settings

    public void init(Context context) {
        initialized = true;
        cleanCache(context);
        // At init a load starts only once the SDK is up and the type has no request yet.
        if (Appodeal.initialized && isAutoCacheEnabled() && getCurrentAd() == null) {
            load(context);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Applies the "init" answer: the type's disabled key, its section, then the first auto load.
     */
    public void setConfig(JSONObject answer) {
        String disabledKey = getDisabledKey();
        // A missing disabled key reads as false, so the type stays on.
        disabled = disabledKey != null && answer.optBoolean(disabledKey);
        JSONObject section = answer.optJSONObject(getAdTypeName());
        config = section != null ? section : new JSONObject();
        handleConfig(config);
        // A load queued by load(Context) before init runs here even without auto cache, and runs
        // only once since the flag is cleared.
        if (initialized && (isAutoCacheEnabled() || loadRequested) && getCurrentAd() == null) {
            loadRequested = false;
            load(Appodeal.context);
        }
    }

    JSONObject getConfig() {
        return config;
    }

    boolean isDisabled() {
        return disabled;
    }

    public void setAutoCache(boolean autoCache) {
        this.autoCache = autoCache;
    }

    public boolean isAutoCacheEnabled() {
        return autoCache;
    }

    public void setTriggerOnLoadedOnPrecache(boolean triggerOnLoadedOnPrecache) {
        this.triggerOnLoadedOnPrecache = triggerOnLoadedOnPrecache;
    }

    /**
     * A precache ad reports loaded while better ones still load only when the app asked for it.
     */
    boolean isMultipleLoadsAllowed() {
        return triggerOnLoadedOnPrecache;
    }

    public void setLastPlacement(String lastPlacement) {
        this.lastPlacement = lastPlacement;
    }

    public String getLastPlacement() {
        return lastPlacement;
    }

    public AdNetworkRegistry getNetworks() {
        return networks;
    }

    // Requests

    public List<R> getAds() {
        return ads;
    }

    @Nullable
    public R getAd(int index) {
        return index >= 0 && index < ads.size() ? ads.get(index) : null;
    }

    @Nullable
    public R getCurrentAd() {
        return ads.isEmpty() ? null : ads.get(ads.size() - 1);
    }

    public boolean isLoading() {
        R ad = getCurrentAd();
        return ad != null && ad.isLoading();
    }

    public boolean needsReload() {
        R ad = getCurrentAd();
        return ad == null || ad.needsReload();
    }

    /**
     * A load of the type's default request, through its load task.
     */
    public void load(Context context) {
        if (initialized) {
            startLoader(context);
        } else {
            loadRequested = true;
        }
    }

    /**
     * Starts a new request: asks the server for the waterfall of ad units, then loads it.
     */
    protected void load(Context context, P request) {
        final R current = getCurrentAd();
        // && binds tighter than ||. A request that is not loadNew stops while canLoadAd refuses
        // the current one, which by default means while it is still loading.
        if (!initialized || disabled || !request.isLoadNew() && !canLoadAd(current)) {
            return;
        }
        // The replaced request is cancelled, so onLoadAnswer drops its server answer.
        if (current != null && current.isLoading()) {
            current.cancel();
            current.setLoading(this, false);
        }
        final R ad = createAd(request);
        ad.manager = this;
        // The index is the request's position in ads, taken before it is added.
        ad.setIndex(ads.size());
        ad.setManual(!isAutoCacheEnabled());
        ads.add(ad);
        // This runs after the add, so the new request counts among the two kept.
        destroyOldAds();
        ad.setLoading(this, true);
        logEvent("Request", request.getPlacementName());
        AdContext adContext = new AdContext(context, params, request.getPlacementName());
        trackAd(adContext, ad);
        new EventRequest.Event<>(context, ad, "load")
                .setParams(adContext.getParams())
                .withHandler(new EventRequest.Handler() {
                    @Override
                    public void onSuccess(JSONObject answer) {
                        onLoadAnswer(ad, answer);
                    }

                    @Override
                    public void onFail() {
                        ad.setLoading(AdController.this, false);
                        callbacks.onLoadFailed(ad, null, false);
                    }
                })
                .build()
                .send();
    }

    private void onLoadAnswer(R ad, JSONObject answer) {
        // An answer for a request that was replaced or destroyed meanwhile is ignored.
        if (ad.isDestroyed() || ad.isCanceled()) {
            return;
        }
        R previous = getAd(ad.getIndex() - 1);
        // Mode 1 defers the waterfall only while the request just before this one is the one on
        // screen.
        if (answer.optInt("mode") == 1 && previous != null && previous == showingAd) {
            // Waits for the ad on screen to close: AdCallbackHandler.preloadNext then starts it if
            // its "ecpm" beats the request's.
            ad.setPendingConfig(answer);
            return;
        }
        ad.applyConfig(answer);
        JSONArray units = answer.optJSONArray("ads");
        JSONObject first = units != null ? units.optJSONObject(0) : null;
        if (first != null && handleLoadResult(networks.find(first.optString("status")), first, ad.getIndex(), first.optString("id"), first.optBoolean("precache"))) {
            return;
        }
        // Without auto cache AdCallbackHandler ends the request at its first result, so it loads
        // one ad unit at a time.
        boolean started = false;
        // The precache ad unit starts next to the regular ones, not in their place.
        if (isAutoCacheEnabled() && isPrecacheEnabled() && ad.canLoadNextPrecache()) {
            loadNext(ad, 0, true, false);
            started = true;
        }
        // With auto cache, up to parallelLoads ad units start at once: with 2, two. Without it,
        // one starts.
        for (int i = 0; i < (isAutoCacheEnabled() ? parallelLoads : 1) && ad.canLoadNext(); i++) {
            loadNext(ad, 0, false, false);
            started = true;
        }
        // If no ad unit could even start, the request ends as no fill here.
        if (!started) {
            callbacks.loadNoFill(ad, null);
        }
    }

    /**
     * Loads the next ad unit of the request's waterfall (a precache one when precache is set); an
     * ad unit that can't be loaded goes to AdCallbackHandler as no fill, which moves on.
     */
    public void loadNext(final R ad, int delay, final boolean precache, final boolean loaded) {
        // A delayed call comes back through here with delay 0 on the main looper, so the checks
        // below run at that later time.
        if (delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNext(ad, 0, precache, loaded);
                }
            }, delay);
            return;
        }
        // A request that is destroyed or already shown loads nothing more.
        if (ad.isDestroyed() || ad.isShown()) {
            return;
        }
        JSONObject item = ad.takeNextItem(precache);
        if (item == null) {
            // The waterfall is out of items. The fallback runs only when no other load of this
            // request is pending; otherwise the last pending result ends it.
            if (!ad.hasPendingLoads()) {
                callbacks.fallback(ad);
            }
            return;
        }
        ad.setCurrentItem(item);
        // Precache items get index -1 and skip shouldSkipLoad and checkAdUsable, which take
        // waterfall indexes.
        int index = precache ? -1 : ad.getItemIndex(item);
        AdUnitProvider provider = networks.find(item.optString("status"));
        if (provider == null || !precache && (shouldSkipLoad(ad, index) || !checkAdUsable(ad, index))) {
            callbacks.loadNoFill(ad, null);
            return;
        }
        AdPlacement placement = new AdPlacement(item);
        final O adObject = buildAd(provider, placement);
        if (adObject == null) {
            callbacks.loadNoFill(ad, null);
            return;
        }
        adObject.setJson(item);
        // An ad unit is the final attempt when its list, precache or regular, has nothing left
        // after it.
        adObject.setFinalAttempt(precache ? !ad.canLoadNextPrecache() : !ad.canLoadNext());
        if (!canUseAdUnit(ad, adObject)) {
            callbacks.loadNoFill(ad, adObject);
            return;
        }
        callbacks.startLoad(ad, adObject);
        // This restarts the one timer for the current request, so every new ad unit gives all
        // pending loads a full loadTimeout again.
        startTimeout((int) loadTimeout);
        try {
            // Failures inside initialize, and exceptions thrown by load, both reach
            // AdCallbackHandler as InternalError.
            provider.initialize(Appodeal.activity, ad, placement, new InitializeCallback<Object>() {
                @Override
                public void onSuccess(Object params) {
                    try {
                        adObject.load(Appodeal.activity, ad, params);
                    } catch (Exception e) {
                        Log.log(e);
                        callbacks.onFailure(ad, adObject, FailReason.InternalError);
                    }
                }

                @Override
                public void onFailure(FailReason reason) {
                    callbacks.onFailure(ad, adObject, reason);
                }
            });
        } catch (Exception e) {
            Log.log(e);
            callbacks.onFailure(ad, adObject, FailReason.InternalError);
        }
    }

    /**
     * After millis, every load of the current request still pending fails with TimeoutError.
     */
    void startTimeout(int millis) {
        // The timer is bound to the request that is current now, not to the one whose ad unit is
        // loading.
        final R ad = getCurrentAd();
        if (ad == null) {
            return;
        }
        cancelTimeout(ad);
        timeout = new Runnable() {
            @Override
            public void run() {
                // The field is cleared before the failures are reported, so a cancelTimeout called
                // from them has nothing to remove.
                timeout = null;
                if (ad.hasPendingLoads()) {
                    // The timeout grows once per firing, not once per pending ad unit.
                    loadTimeout *= timeoutMultiplier;
                    for (O adObject : ad.getPendingAds()) {
                        callbacks.onFailure(ad, adObject, FailReason.TimeoutError);
                    }
                }
            }
        };
        handler.postDelayed(timeout, millis);
    }

    void cancelTimeout(AdObject2 ad) {
        // Only the current request can stop the timer, so a result for an older request leaves it
        // running.
        if (timeout != null && ad == getCurrentAd()) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
    }

    boolean isRetryEnabled() {
        // With retryLimit 3, retries 0 to 3 pass. Since getRetryDelay counts each delay, four
        // delays are handed out before this turns false.
        return initialized && !disabled && isAutoCacheEnabled() && retries <= retryLimit;
    }

    /**
     * 10 s, then growing by retryMultiplier with each retry until resetRetries.
     */
    int getRetryDelay() {
        // The post-increment gives exponent 0 first. With multiplier 2 the delays are 10000,
        // 20000, 40000 ms, and the cast truncates any fraction.
        return (int) (RETRY_DELAY * Math.pow(retryMultiplier, retries++));
    }

    void resetRetries() {
        retries = 0;
    }

    /**
     * A regular ad is worth keeping the waterfall going when it pays at least the request's best.
     */
    boolean isAdSufficient(R ad, O adObject) {
        // An equal ecpm counts as sufficient.
        return adObject.getEcpm() >= ad.getEcpm();
    }

    long getReloadInterval() {
        // The server sends seconds, so 30 becomes 30000 ms. A missing key gives 0.
        return config.optLong("reload_interval") * 1000L;
    }

    // Show

    public void setAsset(@Nullable AdAsset asset) {
        this.asset = asset;
    }

    public AdAsset getAsset() {
        // An asset set explicitly wins over the lookup by last placement.
        return asset != null ? asset : PlacementManager.getPlacement(lastPlacement);
    }

    public void setShowingAd(@Nullable R showingAd) {
        this.showingAd = showingAd;
    }

    public boolean isShowing() {
        return showingAd != null && showingAd.isShowing();
    }

    R getShowingAd() {
        return showingAd;
    }

    String getImpressionKey() {
        return getAdTypeName();
    }

    JSONObject getShowData() {
        JSONObject showData = new JSONObject();
        try {
            // Counts are kept per impression key, which by default is the type's name.
            showData.put("impressions", ImpressionTracker.getCount(getImpressionKey()));
        } catch (JSONException e) {
            Log.log(e);
        }
        return showData;
    }

    LastAdInfo getLastAdInfo() {
        return lastAdInfo;
    }

    /**
     * No type listens to its requests here; AdCallbackHandler asks.
     */
    @Nullable
    RequestListener<R> getRequestListener() {
        return null;
    }

    // Identity and log

    int getAdType() {
        return adType;
    }

    String getAdTypeName() {
        return AppodealUtils.getAdTypeName(adType);
    }

    void logEvent(String event, @Nullable O adObject, @Nullable FailReason reason) {
        String message = adObject != null ? adObject.getNetworkName() : "";
        if (reason != null) {
            message += " " + reason;
        }
        Log.log(getAdTypeName(), event, message);
    }

    void logEvent(String event, String message) {
        Log.log(getAdTypeName(), event, message);
    }
}
