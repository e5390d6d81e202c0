package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.Nullable;

import com.appodeal.ads.utils.Log;

/**
 * One network: it initializes its SDK for a request and creates an ad object per ad type (null
 * where it has none).
 */
public abstract class AdUnitProvider<ParamsType> {
    private final AdNetworkInfo networkInfo;
    /**
     * It is kept per provider, and the registry shares providers, so every manager using this
     * network sees the same flag.
     */
    private boolean showing;

    public AdUnitProvider(AdNetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    /**
     * Initializes the SDK from the ad unit's keys, then answers the callback with the parameters
     * the ad objects load with.
     */
    protected abstract void initialize(Activity activity, AdObject2 adObject, AdPlacement adPlacement, InitializeCallback<ParamsType> callback);

    public abstract String getVersion();

    /**
     * Switches the SDK's own logging; a network without one ignores it.
     */
    public void setLogging(boolean enabled) {
    }

    public String getName() {
        return networkInfo.getName();
    }

    /**
     * Each create method returns null unless overridden, meaning the network has no ad of that
     * type.
     */
    @Nullable
    public BannerAdData createBannerAd(AdPlacement adPlacement) {
        return null;
    }

    @Nullable
    public InterstitialAdData createInterstitialAd(AdPlacement adPlacement) {
        return null;
    }

    @Nullable
    public MrecAdData createMrecAd(AdPlacement adPlacement) {
        return null;
    }

    @Nullable
    public NativeAdUnit createNativeAd(AdPlacement adPlacement) {
        return null;
    }

    @Nullable
    public VideoAdData createVideoAd(AdPlacement adPlacement) {
        return null;
    }

    @Nullable
    public VideoAdData createRewardedVideoAd(AdPlacement adPlacement) {
        return null;
    }

    /**
     * Usable: the SDK classes the network names are present.
     */
    public boolean isAvailable() {
        // This is checked by loading the classes on each call. A network that names no classes
        // counts as available.
        return AppodealUtils.classesExist(networkInfo.getAdClasses());
    }

    /**
     * A network that loads its ads ahead of the request.
     */
    public boolean isPrecache() {
        return false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Consent is passed to the SDK only where the user is subject to the GDPR.
     */
    public boolean isPrivacyEnabled() {
        return ConsentManager.isSubjectToGdpr();
    }

    @Nullable
    public UserSettings getUserProfile(Context context) {
        return UserSettingsFactory.get(context);
    }

    @Nullable
    public Location getLocation(Context context) {
        // Any exception, such as one for a missing location permission, is logged and gives null.
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The passive provider only returns a fix that was already obtained; it does not
            // request a new one.
            return locationManager != null ? locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER) : null;
        } catch (Exception e) {
            Log.log(e);
            return null;
        }
    }
}
