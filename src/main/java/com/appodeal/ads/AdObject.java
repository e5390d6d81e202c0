package com.appodeal.ads;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.appodeal.ads.utils.tracker.AdTracker;

import org.json.JSONObject;

/**
 * One attempt to load an ad from one network for one ad unit of the waterfall (the "O" of the
 * managers). The network's ad classes extend the per-type bases (InterstitialAdData, VideoAdData,
 * NativeAdUnit, ...), load in {@link #load} and report to their type's AdCallbackHandler.
 */
public abstract class AdObject<NetworkType extends AdUnitProvider<ParamsType>, ParamsType> {

    public enum State {
        Wait,
        Loaded,
        FailedToLoad
    }

    State state = State.Wait;

    private final NetworkType network;
    /**
     * This starts as an empty object, so the getters of an ad object that was never given an ad
     * unit return their defaults instead of throwing.
     */
    private JSONObject json = new JSONObject();
    private double ecpm;
    private boolean finalAttempt;
    private boolean cached;
    private boolean closed;
    private boolean finished;
    private int assetId = -1;
    /**
     * Wall-clock milliseconds of markLoaded; 0 until loaded.
     */
    private long loadedTimestamp;
    @Nullable
    private LoadError loadError;

    protected AdObject(NetworkType network) {
        this.network = network;
    }

    /**
     * Starts loading with the parameters the network's initialize handed on. The result goes to
     * the type's AdCallbackHandler (onLoaded, onFailure or loadNoFill).
     */
    protected abstract void load(Activity activity, AdObject2 request, ParamsType params);

    public NetworkType getNetwork() {
        return network;
    }

    public String getNetworkName() {
        return network.getName();
    }

    /**
     * The ad unit of the waterfall that this object loads: "id", "status" (network), "ecpm" and
     * the network's keys; optional "precache", "secondary" (a placement name), "priority", "expiry".
     */
    public JSONObject getJson() {
        return json;
    }

    void setJson(JSONObject json) {
        this.json = json;
        // The ecpm is copied once here. A later setEcpm changes only this copy, not the JSON.
        this.ecpm = json.optDouble("ecpm", 0);
    }

    /**
     * This is an empty string when the ad unit has no "id".
     */
    public String getId() {
        return json.optString("id");
    }

    /**
     * The mediation name a network SDK is told per request, as AdPlacement.getMediationService.
     */
    @Nullable
    public String getMediationService() {
        // A new AdPlacement is built from the current JSON on each call.
        return new AdPlacement(json).getMediationService();
    }

    public double getEcpm() {
        return ecpm;
    }

    /**
     * The price is the ad unit's until the network reports the one it won with.
     */
    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public boolean isPrecache() {
        return json.optBoolean("precache");
    }

    /**
     * A secondary ad sits in its request beside the best one, for the placement its ad unit's
     * "secondary" names.
     */
    public boolean isSecondary() {
        // A missing or empty "secondary" means the ad is primary.
        return !json.optString("secondary").isEmpty();
    }

    public long getPriority() {
        return json.optLong("priority");
    }

    /**
     * Milliseconds a loaded ad stays usable; the ad unit's "expiry" is in seconds.
     */
    public long getExpiryTime() {
        // The default is one hour: a missing "expiry" gives 3600 * 1000 = 3,600,000 ms, and 30
        // gives 30,000.
        return json.optLong("expiry", 3600) * 1000L;
    }

    boolean isFinalAttempt() {
        return finalAttempt;
    }

    void setFinalAttempt(boolean finalAttempt) {
        this.finalAttempt = finalAttempt;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /**
     * Closed by the user before the ad finished.
     */
    public boolean isClosed() {
        return closed;
    }

    protected void setClosed(boolean closed) {
        this.closed = closed;
    }

    void markLoaded() {
        loadedTimestamp = System.currentTimeMillis();
    }

    long getLoadedTimestamp() {
        return loadedTimestamp;
    }

    void markFinished() {
        finished = true;
    }

    void setAssetId(int assetId) {
        this.assetId = assetId;
    }

    @Nullable
    LoadError getLoadError() {
        return loadError;
    }

    void setLoadError(@Nullable LoadError loadError) {
        this.loadError = loadError;
    }

    void setErrorCode(int code) {
        // Only the code is replaced; the message of the earlier error, if any, is kept.
        loadError = new LoadError(code, loadError != null ? loadError.getMessage() : null);
    }

    /**
     * Video ads that report playback progress override this and {@link #createTracker}.
     */
    public boolean isTrackable() {
        return false;
    }

    @Nullable
    public AdTracker createTracker(String networkName, AdObject2 request) {
        return null;
    }

    @Nullable
    public String getShowTag() {
        // This is null when the ad unit has no "tag".
        return json.optString("tag", null);
    }

    /**
     * Hooks for the network's ad class: finished (video watched), clicked, and released.
     */
    public void onFinished() {
    }

    public void onClicked() {
    }

    public void destroy() {
    }
}
