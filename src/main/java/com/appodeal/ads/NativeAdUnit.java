package com.appodeal.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * A network's native loader: it loads up to maxLoad ads into loadedAds, wrapped as NativeAdInfo,
 * then calls onAdsLoaded; failures and clicks go to Native.getDispatcher().
 */
public abstract class NativeAdUnit<NetworkType extends AdUnitProvider<ParamsType>, ParamsType> extends AdObject<NetworkType, ParamsType> {
    protected List<NativeAd> loadedAds = new ArrayList<>();

    protected NativeAdUnit(NetworkType network) {
        super(network);
    }

    protected abstract void loadAds(Activity activity, NativeAd2 nativeAd2, ParamsType params, int maxLoad);

    @Override
    protected void load(Activity activity, AdObject2 request, ParamsType params) {
        NativeAd2 nativeAd2 = (NativeAd2) request;
        Native.NativeManager manager = (Native.NativeManager) Native.getManager();
        loadAds(activity, nativeAd2, params, manager.getAdCount(nativeAd2, this, nativeAd2.isShowOnLoad()));
    }

    protected void onAdsLoaded(NativeAd2 nativeAd2) {
        Native.getDispatcher().onLoaded(nativeAd2, this);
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
        setErrorCode(code);
    }
}
