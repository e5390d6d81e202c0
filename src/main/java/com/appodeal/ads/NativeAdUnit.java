package com.appodeal.ads;

import android.app.Activity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A network's native loader: it loads up to maxLoad ads into loadedAds, wrapped as NativeAdInfo,
 * then calls onAdsLoaded; failures and clicks go to Native.getDispatcher().
 */
public abstract class NativeAdUnit<NetworkType extends AdUnitProvider<ParamsType>, ParamsType> extends AdObject<NetworkType, ParamsType> {
    /**
     * Filled by the subclass before onAdsLoaded; getNativeAds returns this list itself.
     */
    protected List<NativeAd> loadedAds = new ArrayList<>();
    String demandSource;
    String adId;
    JSONObject complainData;

    protected NativeAdUnit(NetworkType network) {
        super(network);
    }

    protected abstract void loadAds(Activity activity, NativeAd2 nativeAd2, ParamsType params, int maxLoad);

    @Override
    protected void load(Activity activity, AdObject2 request, ParamsType params) {
        // These casts hold for native loads; another request or manager type throws
        // ClassCastException.
        NativeAd2 nativeAd2 = (NativeAd2) request;
        Native.NativeManager manager = (Native.NativeManager) Native.getManager();
        // The manager sets maxLoad from the request, this unit and whether the request shows on
        // load.
        loadAds(activity, nativeAd2, params, manager.getAdCount(nativeAd2, this, nativeAd2.isShowOnLoad()));
    }

    protected void onAdsLoaded(NativeAd2 nativeAd2) {
        // Called by the subclass once loadedAds is filled.
        Native.getDispatcher().onLoaded(nativeAd2, this);
    }

    /**
     * What the own network's loader records of the ad that won: the demand source, the ad id and
     * the data a complaint about it carries.
     */
    protected void setDemandSource(String demandSource) {
        this.demandSource = demandSource;
    }

    protected void setAdId(String adId) {
        this.adId = adId;
    }

    protected void setComplainData(JSONObject complainData) {
        this.complainData = complainData;
    }

    public List<NativeAd> getNativeAds() {
        return loadedAds;
    }

    /**
     * Hands this unit's ads to the app.
     */
    void start(Activity activity, NativeAd2 nativeAd2) {
        ((Native.NativeEventHandler) Native.getDispatcher()).notifyLoadListener(nativeAd2, this);
    }

    public void trackError(int code) {
        // Only records the code on this unit; nothing is dispatched here.
        setErrorCode(code);
    }
}
