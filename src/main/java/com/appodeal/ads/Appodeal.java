/*
 * Static facade through which a host app drives an ad SDK. The app calls initialize once with an
 * Activity, an app key and a bitmask of ad types, then uses cache, show, hide, isLoaded and
 * canShow with the same bitmask constants. Every entry point stores the latest Activity (and, when
 * needed, the application Context) in shared static fields, then tests bits to hand work to the
 * per-type controllers: static interstitial, interstitial video, rewarded, banner, mrec and
 * native. Initialization is asynchronous: the advertising ID is fetched first, and its callback
 * sets consent, prepares settings and caches, registers lifecycle callbacks, sends an init event
 * and only then initializes the requested ad types. A shared counter blocks a second fullscreen
 * show while one is in progress; it is released after five seconds, on failure, or on an explicit
 * clear.
 */
package com.appodeal.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.util.Pair;

import com.appodeal.ads.placements.AdAsset;
import com.appodeal.ads.placements.PlacementManager;
import com.appodeal.ads.placements.PurchaseData;
import com.appodeal.ads.placements.SegmentFilterManager;
import com.appodeal.ads.utils.AdsScheduler;
import com.appodeal.ads.utils.AdvertisingIdProvider;
import com.appodeal.ads.utils.AppodealTracker;
import com.appodeal.ads.utils.CacheUtils;
import com.appodeal.ads.utils.ClassLoaderChecker;
import com.appodeal.ads.utils.ComponentStarter;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.PermissionsHelper;
import com.appodeal.ads.utils.SdkConfig;
import com.appodeal.ads.utils.VastClickProcessor;
import com.appodeal.ads.utils.VastMacroProcessor;
import com.appodeal.ads.utils.lifecycle.LifecycleCallbacks;
import com.appodeal.ads.utils.startup.ComponentInitializer;
import com.appodeal.ads.utils.exceptions.AppodealException;
import com.appodeal.iab.vast.VastUrlProcessorRegistry;
import com.appodeal.sdk.BuildInfo;

import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class Appodeal {
    public static final String TAG = Appodeal.class.getSimpleName();
    /**
     * One store instance is created when the class loads and getSharedState returns that same
     * instance on every call.
     */
    private static AppodealStore sharedState = new AppodealStore();

    /**
     * Nonzero means a fullscreen show is in progress, and show refuses fullscreen types while it
     * holds. lockFullscreenShow sets it, releaseFullscreenLock and clearFullscreenLock reset it,
     * and show resets it to 0 when a fullscreen attempt fails. It is atomic because the delayed
     * release runs as a separate task and must not clear a newer lock.
     */
    static AtomicInteger fullscreenShowCount = new AtomicInteger(0);

    static {
        // Runs once when the class loads, so both URL processors are already in the VAST registry
        // before any public method is reached. They are registered in the order shown.
        VastUrlProcessorRegistry.register(new VastMacroProcessor());
        VastUrlProcessorRegistry.register(new VastClickProcessor());
    }

    /**
     * Every entry point that checks this (initialize, cache, showAd, hide, isLoaded, isPrecache,
     * onResume, disableNetwork) returns early with no state change on API levels below 14.
     */
    @SuppressLint("ObsoleteSdkInt")
    static boolean isOldSdk() {
        return Build.VERSION.SDK_INT < 14;
    }

    /**
     * Set to true when the advertising ID request starts, so a second initialize call made while
     * that request is pending skips a second setup. Inside this class it goes back to false only
     * when the init callback throws, which lets a later initialize retry.
     */
    @SuppressWarnings("FieldCanBeLocal")
    static boolean isInitializing = false;
    /**
     * Gates onResume, trackInAppPurchase and canShow, which all do nothing or return false while
     * it is false. It also decides whether loadAdTypes ends with stopCachingIfLoaded.
     */
    static boolean initialized = false;
    /**
     * Becomes true inside the init callback just before the init event is sent.
     */
    static boolean initStarted = false;

    /**
     * Holds the most recent Activity passed to any entry point. Each call overwrites it, so later
     * controller work always receives the latest screen rather than the one used at
     * initialization.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity activity;
    /**
     * Application context. initialize and startTestActivity always overwrite it; cache, showAd,
     * hide, onResume and disableNetwork fill it only while it is still null.
     */
    public static Context context;

    @SuppressWarnings("WeakerAccess")
    @SuppressLint("StaticFieldLeak")
    static TestActivity testActivity;

    public static AdsScheduler adsScheduler;

    /**
     * Starts with a default holder, so the init callback's null check is only a fallback.
     * setRequestCallbacks replaces the holder on each call.
     */
    @NonNull
    static RequestCallbackHolder requestCallbacks = new RequestCallbackHolder();

    /**
     * Together with pluginVersion, which is null until setFramework runs, this decides whether
     * initialize logs an extra framework line. engineVersion is added to that line only when it is
     * set.
     */
    public static String frameworkName = "android";
    public static String pluginVersion = null;
    public static String engineVersion = null;

    private Appodeal() {
    }

    /**
     * Ad types are bit flags and may be OR-ed together. INTERSTITIAL is 3, which is bit 1 (static
     * interstitial) plus bit 2 (interstitial video); the code tests those two bits as the literals
     * 1 and 2. The other values are BANNER 4, BANNER_BOTTOM 8, BANNER_TOP 16, BANNER_VIEW 64,
     * REWARDED_VIDEO 128, MREC 256 and NATIVE 512. The value 1023 used elsewhere sets every bit
     * from 1 to 512.
     */
    public static final int NONE = 0;
    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 4;
    public static final int BANNER_BOTTOM = 1 << 3;
    public static final int BANNER_TOP = 1 << 4;
    public static final int BANNER_VIEW = 1 << 6;
    public static final int REWARDED_VIDEO = 1 << 7;
    /**
     * Same value as REWARDED_VIDEO, so code that tests one flag also matches the other, and both
     * go to the same rewarded controller.
     */
    public static final int NON_SKIPPABLE_VIDEO = 1 << 7;
    @Deprecated
    public static final int MREC = 1 << 8;
    public static final int NATIVE = 1 << 9;

    @SuppressLint("NewApi")
    public static void initialize(@NonNull final Activity activity, @NonNull final String appKey, final int adTypes) {
        // Convenience overload that initializes with consent set to true.
        initialize(activity, appKey, adTypes, true);
    }

    /**
     * Initializes the SDK and starts loading the given ad types.
     *
     * @param activity   previously initiated activity
     * @param appKey     Appodeal AppKey
     * @param adTypes    ad types to load
     * @param hasConsent whether the user gave consent
     */
    @SuppressLint("NewApi")
    public static void initialize(@NonNull final Activity activity, @NonNull final String appKey, final int adTypes, final boolean hasConsent) {

        // The null checks for activity and appKey log an error and return before any static field
        // is written.
        if (activity == null) {
            Log.log(new AppodealException("Unable to initialize Appodeal: activity = null"));
            return;
        }

        if (appKey == null) {
            Log.log(new AppodealException("Unable to initialize Appodeal: appKey = null"));
            return;
        }

        if (isOldSdk()) return;

        // These fields are stored before the initialization check, so even a repeated initialize
        // call updates the current Activity and the application Context.
        Appodeal.activity = activity;
        Appodeal.context = activity.getApplicationContext();

        // Only the first call starts the asynchronous setup. A call made while setup is pending,
        // or after initialized is true, goes to the else branch and just initializes the requested
        // ad types. Example: initialize(a, key, BANNER) made during a pending advertising ID fetch
        // runs loadAdTypes(4) right away.
        if (!initialized && !isInitializing) {
            isInitializing = true;
            // The first argument receives the advertising info and does the whole setup inside its
            // callback. The second is a Runnable that reports a class-loading check failure; when
            // it is invoked depends on AdvertisingIdProvider.
            AdvertisingIdProvider.load(activity, new AdvertisingIdProvider.AdvertisingIdListener() {
                        @Override
                        public void onAdvertisingInfo(@NonNull AdvertisingIdProvider.AdvertisingInfo advertisingInfo) {
                            // The limit-ad-tracking flag and the advertising ID go into
                            // ConsentManager before the install event is built and before consent
                            // is set.
                            ConsentManager.setLimitAdTrackingEnabled(advertisingInfo.isLimitAdTrackingEnabled());
                            ConsentManager.setAdvertisingId(advertisingInfo.getAdvertisingId());
                            try {
                                // The install event is sent only while AppodealUtils reports that
                                // no install has been tracked for this app.
                                if (!AppodealUtils.isInstallTracked(Appodeal.activity)) {
                                    new EventRequest.Event<>(context, "install")
                                            .withPackageName(context.getPackageName())
                                            .build()
                                            .send();
                                }
                                // Each step below uses Appodeal.activity, the static field,
                                // instead of the captured parameter, so a newer Activity set by
                                // another call between request and callback is the one used.
                                AppodealUtils.storeAppKey(Appodeal.activity, appKey);
                                ConsentManager.setConsent(hasConsent);
                                SdkConfig.init(Appodeal.activity);
                                ChildDirectedTreatment.init(Appodeal.activity);
                                AppodealUtils.loadSettings(Appodeal.activity);
                                getAdsTracker().start();

                                // CacheUtils is called in the fixed order init, update, load.
                                CacheUtils.init(Appodeal.activity);
                                CacheUtils.update(Appodeal.activity);
                                CacheUtils.load(Appodeal.activity);

                                ComponentStarter.start(Appodeal.activity);
                                ComponentInitializer.initialize(Appodeal.activity);
                                PlacementManager.init(Appodeal.activity);

                                // A single watcher object receives both Activity lifecycle events
                                // and component callbacks from the Application.
                                ActivityCallbackWatcher activityCallbackWatcher = new ActivityCallbackWatcher();
                                Appodeal.activity.getApplication().registerActivityLifecycleCallbacks(activityCallbackWatcher);
                                Appodeal.activity.getApplication().registerComponentCallbacks(activityCallbackWatcher);

                                // Every constant of the LifecycleCallbacks enum is registered as
                                // both an activity lifecycle listener and a component listener on
                                // the Application.
                                for (LifecycleCallbacks lifecycleCallbacks : LifecycleCallbacks.values()) {
                                    Appodeal.activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
                                    Appodeal.activity.getApplication().registerComponentCallbacks(lifecycleCallbacks);
                                }

                                // The returned instance is discarded. The call only makes sure the
                                // dispatcher is obtained during setup, before showAd calls onShow
                                // on it.
                                InitDispatcher.getInstance();

                                if (requestCallbacks == null) requestCallbacks = new RequestCallbackHolder();

                                // The build date is formatted with the pattern ddMMyy before it
                                // goes into the init log line.
                                Log.log("SDK", "Initialize", String.format("v%s/%s initialized, appKey: %s, package name: %s", "2.5.4", DateFormat.format("ddMMyy", BuildInfo.buildDate).toString(), appKey, context.getPackageName()));
                                // The framework line is logged only when both frameworkName and
                                // pluginVersion are non-null. Example: after setFramework("unity",
                                // "1.0") it logs "for unity v1.0", and with an engine version the
                                // " ev" part is appended.
                                if (frameworkName != null && pluginVersion != null) {
                                    if (engineVersion != null) {
                                        Log.log("SDK", "Initialize", String.format("for %s v%s ev%s", frameworkName, pluginVersion, engineVersion));
                                    } else {
                                        Log.log("SDK", "Initialize", String.format("for %s v%s", frameworkName, pluginVersion));
                                    }
                                }
                                Log.log("SDK", "Initialize", String.format("Google play services version: %s", AppodealUtils.getGooglePlayServicesVersion(Appodeal.activity)));

                                // The package-added receiver is registered at runtime only when
                                // both the device API level and the app's target SDK are at least
                                // 26. Any exception here is logged and setup continues.
                                if (Build.VERSION.SDK_INT >= 26 && CacheUtils.getTargetSdkVersion(Appodeal.activity) >= 26) {
                                    try {
                                        AppodealPackageAddedReceiver packageAddedReceiver = new AppodealPackageAddedReceiver();
                                        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                                        intentFilter.addDataScheme("package");
                                        context.registerReceiver(packageAddedReceiver, intentFilter);
                                    } catch (Exception e) {
                                        Log.log(e);
                                    }
                                }

                                // initStarted is set before the init event goes out; the response
                                // is handled by InitRequestHandler.
                                initStarted = true;
                                new EventRequest.Event<>(Appodeal.activity, "init")
                                        .withHandler(new InitRequestHandler())
                                        .build()
                                        .send();
                            } catch (Exception e) {
                                Log.log(e);
                                isInitializing = false;
                            }
                            // Outside the try, so the requested ad types are initialized whether
                            // or not setup succeeded.
                            loadAdTypes(adTypes);
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            // Logs an AppodealException when ClassLoaderChecker reports that
                            // classes of required libraries cannot be loaded.
                            if (!ClassLoaderChecker.check(context)) {
                                Log.log(new AppodealException("Failed to load classes for required libraries"));
                            }
                        }
                    }
            );
        } else {
            // Already initialized or still initializing: only ad type setup runs.
            loadAdTypes(adTypes);
        }
    }

    /**
     * In test mode the adTypes mask is ignored: auto caching is turned off for all types, every
     * controller is initialized and the test activity is launched. Otherwise each controller is
     * initialized only for its bit. Example: INTERSTITIAL | BANNER = 7 sets bits 1, 2 and 4, so
     * the interstitial, video and banner controllers are initialized.
     */
    private static void loadAdTypes(int adTypes) {
        if (SdkConfig.isTestMode()) {
            // 1023 covers every type bit, so each branch of setAutoCache runs with false.
            Appodeal.setAutoCache(1023, false);
            BannerController.getManager().init(activity);
            MrecController.getManager().init(activity);
            InterstitialManager.getController().init(activity);
            AdShowManager.getVideoManager().init(activity);
            RewardedVideoController.getManager().init(activity);
            Native.getManager().init(activity);
            Appodeal.startTestActivity(activity);
        } else {
            if ((adTypes & 1) > 0)
                InterstitialManager.getController().init(activity);
            if ((adTypes & 2) > 0)
                AdShowManager.getVideoManager().init(activity);
            if ((adTypes & REWARDED_VIDEO) > 0)
                RewardedVideoController.getManager().init(activity);
            // Any of the four banner bits starts the one shared banner controller.
            if ((adTypes & (BANNER | BANNER_BOTTOM | BANNER_TOP | BANNER_VIEW)) > 0)
                BannerController.getManager().init(activity);
            if ((adTypes & MREC) > 0)
                MrecController.getManager().init(activity);
            if ((adTypes & NATIVE) > 0)
                Native.getManager().init(activity);
            // Only after initialization is complete.
            if (initialized) {
                stopCachingIfLoaded();
            }
        }
    }

    static void stopCachingIfLoaded() {
        if (BannerController.getManager().isLoading() && AppodealSettings.isActive())
            return;
        if (Native.getManager().isLoading() && AppodealSettings.isActive())
            return;
        if ((InterstitialManager.getController().isLoading() | AdShowManager.getVideoManager().isLoading()) && AppodealSettings.isActive())
            return;
        if (RewardedVideoController.getManager().isLoading() && AppodealSettings.isActive())
            return;
        if (MrecController.getManager().isLoading() && AppodealSettings.isActive())
            return;
    }

    /**
     * Takes one type value, not a mask, and matches it exactly. INTERSTITIAL (3) needs both the
     * interstitial and video controllers to be initialized. A combined mask such as 5 matches no
     * case and returns false.
     */
    @SuppressWarnings("unused")
    public static boolean isInitialized(int adTypes) {
        switch (adTypes) {
            case 1:
                return InterstitialManager.getController().isInitialized();
            case 2:
                return AdShowManager.getVideoManager().isInitialized();
            case Appodeal.INTERSTITIAL:
                return InterstitialManager.getController().isInitialized() && AdShowManager.getVideoManager().isInitialized();
            case Appodeal.BANNER:
            case Appodeal.BANNER_BOTTOM:
            case Appodeal.BANNER_TOP:
            case Appodeal.BANNER_VIEW:
                return BannerController.getManager().isInitialized();
            case Appodeal.REWARDED_VIDEO:
                return RewardedVideoController.getManager().isInitialized();
            case Appodeal.MREC:
                return MrecController.getManager().isInitialized();
            case Appodeal.NATIVE:
                return Native.getManager().isInitialized();
            default:
                return false;
        }
    }

    /**
     * Get if ad unit is set to cache automatically
     *
     * @param adTypes {@link com.appodeal.ads.Appodeal#INTERSTITIAL} or
     *                  {@link com.appodeal.ads.Appodeal#REWARDED_VIDEO} or
     *                  {@link com.appodeal.ads.Appodeal#BANNER} or
     *                  {@link com.appodeal.ads.Appodeal#MREC} or
     *                  {@link com.appodeal.ads.Appodeal#NATIVE}
     * @return if ad unit is cache automatically
     */
    public static boolean isAutoCacheEnabled(int adTypes) {
        // Also an exact match. INTERSTITIAL reads the shared InterstitialState flag, while the
        // literals 1 or 2, combined masks and NON_SKIPPABLE aliases other than 128 return false.
        switch (adTypes) {
            case INTERSTITIAL:
                return InterstitialState.autoCache;
            case BANNER:
            case BANNER_TOP:
            case BANNER_BOTTOM:
            case BANNER_VIEW:
                return BannerController.getManager().isAutoCacheEnabled();
            case REWARDED_VIDEO:
                return RewardedVideoController.getManager().isAutoCacheEnabled();
            case MREC:
                return MrecController.getManager().isAutoCacheEnabled();
            case NATIVE:
                return Native.getManager().isAutoCacheEnabled();
            default:
                return false;
        }
    }

    //callbacks
    public static void setRequestCallbacks(@NonNull final AppodealRequestCallbacks appodealRequestCallbacks) {
        // Each call wraps the given callbacks in a new holder, and the previous holder is dropped.
        requestCallbacks = new RequestCallbackHolder(appodealRequestCallbacks);
    }

    /**
     * Sets the callbacks for interstitial ads.
     */
    public static void setInterstitialCallbacks(final InterstitialCallbacks interstitialCallbacks) {
        // The setters below each wrap the listener and replace the controller's static callback
        // field, so only the most recent listener of each kind gets events.
        InterstitialState.callbacks = new InterstitialCallbackWrapper(interstitialCallbacks);
    }

    /**
     * Sets the callbacks for rewarded video ads.
     */
    public static void setRewardedVideoCallbacks(final RewardedVideoCallbacks rewardedVideoCallbacks) {
        RewardedVideoController.rewardedVideoCallbacks = new RewardedVideoCallbackWrapper(rewardedVideoCallbacks);
    }


    /**
     * Sets the callbacks for non-skippable video ads.
     */
    public static void setNonSkippableVideoCallbacks(final NonSkippableVideoCallbacks nonSkippableVideoCallbacks) {
        // Stored separately from the rewarded callbacks even though both ad type constants are
        // 128. cache() notifies both fields when a ready rewarded ad already exists.
        RewardedVideoController.nonSkippableCallbacks = new NonSkippableVideoCallbackWrapper(nonSkippableVideoCallbacks);
    }

    /**
     * Sets the callbacks for banner ads.
     */
    public static void setBannerCallbacks(final BannerCallbacks bannerCallbacks) {
        BannerController.callbacks = new BannerCallbackWrapper(bannerCallbacks);
    }

    @Deprecated
    public static void setMrecCallbacks(final MrecCallbacks mrecCallbacks) {
        MrecController.callbacks = new MrecCallbackWrapper(mrecCallbacks);
    }

    /**
     * Sets the callbacks for native ads.
     */
    public static void setNativeCallbacks(final NativeCallbacks nativeCallbacks) {
        // Native callbacks are wrapped in DefaultNativeCallbacks, not a type-named wrapper like
        // the others.
        Native.callbacks = new DefaultNativeCallbacks(nativeCallbacks);
    }

    /**
     * Sets the type of native ads to load.
     *
     * @param nativeAdType native ad type, must not be null
     */
    public static void setNativeAdType(@NonNull Native.NativeAdType nativeAdType) {
        // A null type is logged and rejected, and the previously set native type stays in effect.
        if (nativeAdType == null) {
            Log.log(new AppodealException("Unable to set NativeAdType to null"));
            return;
        }

        Log.log("SDK", "Set", String.format("NativeAd type: %s", nativeAdType.toString()), Log.LogLevel.verbose);

        Native.adType = nativeAdType;
    }

    /**
     * Starts caching the given ad types.
     *
     * @param activity  previously initialized activity
     * @param adTypes {@link Appodeal#INTERSTITIAL} or
     *                  {@link Appodeal#REWARDED_VIDEO} or
     *                  {@link Appodeal#BANNER} or
     *                  {@link Appodeal#MREC} or
     *                  {@link Appodeal#NATIVE}
     */
    public static void cache(@NonNull Activity activity, int adTypes) {
        // Caches with a native ad count of 1.
        cache(activity, adTypes, 1);
    }

    /**
     * Starts caching the given ad types.
     *
     * @param activity  previously initialized activity
     * @param adTypes {@link Appodeal#INTERSTITIAL} or
     *                  {@link Appodeal#REWARDED_VIDEO} or
     *                  {@link Appodeal#BANNER} or
     *                  {@link Appodeal#MREC} or
     *                  {@link Appodeal#NATIVE}
     * @param adCount   - Specifies desired amount of native ads
     */
    public static void cache(@NonNull Activity activity, int adTypes, int adCount) {

        // A null activity is logged and nothing is cached or stored.
        if (activity == null) {
            Log.log(new AppodealException("Unable to cache an ad: activity = null"));
            return;
        }

        if (isOldSdk()) return;

        // The Activity is always replaced; the application context is taken from it only if none
        // is stored yet.
        Appodeal.activity = activity;

        if (context == null) context = activity.getApplicationContext();

        // INTERSTITIAL is 3, so a mask carrying either bit 1 or bit 2 enters this branch, and both
        // sub-controllers are handled together.
        if ((adTypes & Appodeal.INTERSTITIAL) > 0) {
            VideoAd videoAd = AdShowManager.getVideoManager().getCurrentAd();
            InterstitialAd interstitialAd = InterstitialManager.getController().getCurrentAd();


            // Both interstitial and video are reloaded when neither has a current ad or
            // interstitial auto caching is off. The requested flags are set and loaded is cleared
            // first. Example: with auto caching on and a current interstitial ad present, nothing
            // is loaded here.
            if ((videoAd == null && interstitialAd == null) || !InterstitialState.autoCache) {
                InterstitialState.interstitialRequested = true;
                InterstitialState.videoRequested = true;
                InterstitialState.loaded = false;
                InterstitialManager.getController().load(activity);
                AdShowManager.getVideoManager().load(activity);
            }
        }

        // Rewarded is handled only when there is no current ad or auto caching is off. A missing,
        // expired or reload-needing ad triggers a load. An existing ready ad instead fires the
        // loaded callbacks with false on both the rewarded and non-skippable listeners. An
        // existing ad that is not ready and needs no reload leads to nothing.
        if ((adTypes & Appodeal.REWARDED_VIDEO) > 0) {
            VideoAd videoAd = RewardedVideoController.getManager().getCurrentAd();
            if (videoAd == null || !RewardedVideoController.getManager().isAutoCacheEnabled()) {
                if (videoAd == null || videoAd.isExpired() || RewardedVideoController.getManager().needsReload()) {
                    RewardedVideoController.getManager().load(activity);
                } else if (videoAd.isReady()) {
                    RewardedVideoController.rewardedVideoCallbacks.onRewardedVideoLoaded(false);
                    RewardedVideoController.nonSkippableCallbacks.onNonSkippableVideoLoaded(false);

                }
            }
        }

        // The banner controller caches once for any of the four banner bits.
        if ((adTypes & (Appodeal.BANNER | Appodeal.BANNER_BOTTOM | Appodeal.BANNER_TOP | Appodeal.BANNER_VIEW)) > 0) {
            BannerController.getManager().cache(activity);
        }
        if ((adTypes & Appodeal.MREC) > 0) {
            MrecController.getManager().cache(activity);
        }
        // The requested count is set before load so that load sees it. Native goes through
        // getNativeAdManager, not Native.getManager.
        if ((adTypes & Appodeal.NATIVE) > 0) {
            getNativeAdManager().setRequestedCount(adCount);
            getNativeAdManager().load();
        }

    }

    public static boolean show(@NonNull Activity activity, int adTypes) {
        // Shows using the placement named "default".
        return show(activity, adTypes, "default");
    }

    /**
     * Shows an ad of the given types
     *
     * @param activity      previously initiated activity
     * @param adTypes     ad types to show
     * @param placementName Appodeal existing ad placementName name
     * @return True, if an ad was successfully shown, false if not
     */
    public static boolean show(@NonNull Activity activity, int adTypes, @NonNull String placementName) {
        // A fullscreen request is refused while fullscreenShowCount is nonzero. If a fullscreen
        // attempt returns false the counter is reset to 0 so a failed try does not keep blocking
        // later shows. A successful show leaves the counter as the show path set it.
        if (AppodealUtils.isFullscreenAdType(adTypes) && fullscreenShowCount.get() > 0) {
            Log.log("SDK", "Show Error", "Fullscreen ad is already shown");
            return false;
        }
        boolean isShowed = showAd(activity, adTypes, placementName);
        Log.log("SDK", "Show", String.format("%s, result: %s", AppodealUtils.getAdTypeName(adTypes), isShowed), Log.LogLevel.verbose);
        if (AppodealUtils.isFullscreenAdType(adTypes) && !isShowed) {
            fullscreenShowCount.set(0);
        }
        return isShowed;
    }

    /**
     * Validates the arguments, records the Activity and Context, then picks a controller by the
     * exact adTypes value. Any exception is logged and the method returns false.
     */
    private static boolean showAd(@NonNull Activity activity, int adTypes, @NonNull String placementName) {
        if (activity == null) {
            Log.log(new AppodealException("Unable to show an ad: activity = null"));
            return false;
        }

        if (placementName == null) {
            Log.log(new AppodealException("Unable to show an ad: placement = null"));
            return false;
        }

        if (isOldSdk()) return false;

        Appodeal.activity = activity;

        if (context == null) context = activity.getApplicationContext();

        // The dispatcher is notified before any show attempt, including attempts that end up
        // showing nothing.
        InitDispatcher.getInstance().onShow();

        boolean isShowed = false;

        try {
            AdAsset placement = PlacementManager.getPlacement(placementName);
            // A single type value goes straight to its controller. Any combined mask, including
            // INTERSTITIAL (3) and NATIVE, goes to the default branch, which picks the ready
            // candidate with the highest priority.
            switch (adTypes) {
                case 1:
                    // The placement is recorded as the last one only when it is valid and
                    // placements are not locked. The show call runs either way with the placement
                    // object.
                    if (PlacementManager.isValid(placement) && !PlacementManager.isLocked()) {
                        InterstitialManager.getController().setLastPlacement(placementName);
                    }
                    isShowed = InterstitialManager.show(activity, placement);
                    break;
                case 2:
                    if (PlacementManager.isValid(placement) && !PlacementManager.isLocked()) {
                        AdShowManager.getVideoManager().setLastPlacement(placementName);
                    }
                    isShowed = AdShowManager.show(activity, placement);
                    break;
                case BANNER:
                    if (PlacementManager.isValid(placement) && !PlacementManager.isLocked()) {
                        BannerController.getManager().setLastPlacement(placementName);
                    }
                    isShowed = BannerController.show(activity, placement, BannerController.defaultPosition);
                    break;
                case BANNER_BOTTOM:
                    if (PlacementManager.isValid(placement) && !PlacementManager.isLocked()) {
                        BannerController.getManager().setLastPlacement(placementName);
                    }
                    isShowed = BannerController.show(activity, placement, BannerController.Position.BOTTOM);
                    break;
                case BANNER_TOP:
                    if (PlacementManager.isValid(placement) && !PlacementManager.isLocked()) {
                        BannerController.getManager().setLastPlacement(placementName);
                    }
                    isShowed = BannerController.show(activity, placement, BannerController.Position.TOP);
                    break;
                case BANNER_VIEW:
                    if (PlacementManager.isValid(placement) && !PlacementManager.isLocked()) {
                        BannerController.getManager().setLastPlacement(placementName);
                    }
                    isShowed = BannerController.show(activity, placement, BannerController.Position.VIEW);
                    break;
                case REWARDED_VIDEO:
                    if (PlacementManager.isValid(placement) && !PlacementManager.isLocked()) {
                        RewardedVideoController.getManager().setLastPlacement(placementName);
                    }
                    isShowed = RewardedVideoController.show(activity, placement);
                    break;
                case MREC:
                    if (PlacementManager.isValid(placement) && !PlacementManager.isLocked()) {
                        MrecController.getManager().setLastPlacement(placementName);
                    }
                    isShowed = MrecController.show(activity, placement);
                    break;
                default:
                    BannerAd bannerAd;
                    MrecAd mrecAd;
                    InterstitialAd interstitialAd;
                    VideoAd rewardedVideoAd;
                    VideoAd videoAd;
                    // Candidate ad types keyed by priority; the highest one is shown
                    TreeMap<Long, Integer> priorities = new TreeMap<Long, Integer>();

                    // Each ready candidate that the placement allows is added under its ad unit's
                    // priority for placementName. Candidates are added in this order: banner
                    // variants, mrec, interstitial, rewarded, video. Equal priorities overwrite,
                    // so the type added later wins. Example: interstitial at priority 5 and video
                    // at priority 5 leave key 5 mapped to 2, and the video ad is shown.
                    bannerAd = BannerController.getManager().getCurrentAd();
                    // All requested banner bits share the same banner ad and therefore the same
                    // key, so the last set bit in the order BANNER, BOTTOM, TOP, VIEW decides the
                    // position. Example: BANNER | BANNER_TOP shows at the top.
                    if ((adTypes & (Appodeal.BANNER | Appodeal.BANNER_BOTTOM | Appodeal.BANNER_TOP | Appodeal.BANNER_VIEW)) > 0) {
                        if (bannerAd != null && bannerAd.isLoaded()
                                && placement.canShow(Appodeal.BANNER, bannerAd)) {
                            if ((adTypes & Appodeal.BANNER) > 0) {
                                priorities.put(bannerAd.getAdUnit(placementName).getPriority(), Appodeal.BANNER);
                            }
                            if ((adTypes & Appodeal.BANNER_BOTTOM) > 0) {
                                priorities.put(bannerAd.getAdUnit(placementName).getPriority(), Appodeal.BANNER_BOTTOM);
                            }
                            if ((adTypes & Appodeal.BANNER_TOP) > 0) {
                                priorities.put(bannerAd.getAdUnit(placementName).getPriority(), Appodeal.BANNER_TOP);
                            }
                            if ((adTypes & Appodeal.BANNER_VIEW) > 0) {
                                priorities.put(bannerAd.getAdUnit(placementName).getPriority(), Appodeal.BANNER_VIEW);
                            }
                        }
                    }

                    mrecAd = MrecController.getManager().getCurrentAd();
                    if ((adTypes & Appodeal.MREC) > 0) {
                        if ((mrecAd != null && mrecAd.isLoaded()) && placement.canShow(Appodeal.MREC, mrecAd)) {
                            priorities.put(mrecAd.getAdUnit(placementName).getPriority(), Appodeal.MREC);
                        }
                    }

                    interstitialAd = InterstitialManager.getController().getCurrentAd();
                    // Bit 1 is the static interstitial, tested as a literal just as in
                    // loadAdTypes.
                    if ((adTypes & 1) > 0) {
                        if ((interstitialAd != null && interstitialAd.isLoaded()) && placement.canShow(1, interstitialAd)) {
                            priorities.put(interstitialAd.getAdUnit(placementName).getPriority(), 1);
                        }
                    }

                    rewardedVideoAd = RewardedVideoController.getManager().getCurrentAd();
                    if ((adTypes & Appodeal.REWARDED_VIDEO) > 0) {
                        if ((rewardedVideoAd != null && rewardedVideoAd.isLoaded()) && placement.canShow(Appodeal.REWARDED_VIDEO, rewardedVideoAd)) {
                            priorities.put(rewardedVideoAd.getAdUnit(placementName).getPriority(), Appodeal.REWARDED_VIDEO);
                        }
                    }

                    videoAd = AdShowManager.getVideoManager().getCurrentAd();
                    // Bit 2 is interstitial video. It is added last, so it wins priority ties.
                    if ((adTypes & 2) > 0) {
                        if ((videoAd != null && videoAd.isLoaded()) && placement.canShow(2, videoAd)) {
                            priorities.put(videoAd.getAdUnit(placementName).getPriority(), 2);
                        }
                    }

                    // When no requested type is ready, only a request carrying bit 1 still calls
                    // the interstitial show, which makes the result that controller's answer. Any
                    // other mask leaves the result false.
                    if (priorities.isEmpty()) {
                        if ((adTypes & 1) > 0) {
                            if (PlacementManager.isValid(placement) && !PlacementManager.isLocked()) {
                                InterstitialManager.getController().setLastPlacement(placementName);
                            }
                            isShowed = InterstitialManager.show(activity, placement);
                        }
                    } else {
                        // lastEntry holds the highest priority key, so the highest-priority ready
                        // type is shown.
                        switch (priorities.lastEntry().getValue()) {
                            case Appodeal.BANNER:
                                isShowed = BannerController.show(activity, placement, BannerController.defaultPosition);
                                break;
                            case Appodeal.BANNER_BOTTOM:
                                isShowed = BannerController.show(activity, placement, BannerController.Position.BOTTOM);
                                break;
                            case Appodeal.BANNER_TOP:
                                isShowed = BannerController.show(activity, placement, BannerController.Position.TOP);
                                break;
                            case Appodeal.BANNER_VIEW:
                                isShowed = BannerController.show(activity, placement, BannerController.Position.VIEW);
                                break;
                            case Appodeal.MREC:
                                isShowed = MrecController.show(activity, placement);
                                break;
                            case Appodeal.REWARDED_VIDEO:
                                isShowed = RewardedVideoController.show(activity, placement);
                                break;
                            case 1:
                                isShowed = InterstitialManager.show(activity, placement);
                                break;
                            case 2: {
                                isShowed = AdShowManager.show(activity, placement);
                                break;
                            }
                        }
                    }
            }
        } catch (Exception e) {
            // Any exception from the placement lookup or a controller is logged, and the result
            // remains false unless a show call had already returned.
            Log.log(e);
        }

        return isShowed;
    }

    /**
     * Hides {@link BannerView} and {@link MrecView}
     *
     * @param activity  previously initiated activity
     * @param adTypes {@link Appodeal#BANNER} or {@link Appodeal#MREC}
     */
    public static void hide(@NonNull Activity activity, int adTypes) {

        // A null activity is logged and nothing is hidden.
        if (activity == null) {
            Log.log(new AppodealException("Unable to hide an ad: activity = null"));
            return;
        }

        if (isOldSdk()) return;

        Appodeal.activity = activity;

        if (context == null) context = activity.getApplicationContext();

        // Only banners and mrecs can be hidden; the other bits in the mask are ignored apart from
        // the log line.
        if ((adTypes & (Appodeal.BANNER | Appodeal.BANNER_BOTTOM | Appodeal.BANNER_TOP | Appodeal.BANNER_VIEW)) > 0) {
            BannerController.hide(activity);
        }
        if ((adTypes & Appodeal.MREC) > 0) {
            MrecController.hide(activity);
        }
        Log.log("SDK", "Hide", String.format("%s", AppodealUtils.getAdTypeName(adTypes)), Log.LogLevel.verbose);
    }

    /**
     * Enables or disables automatic caching
     *
     * @param adTypes {@link Appodeal#INTERSTITIAL} or
     *                  {@link Appodeal#REWARDED_VIDEO} or
     *                  {@link Appodeal#BANNER} or
     *                  {@link Appodeal#MREC} or
     *                  {@link Appodeal#NATIVE}
     */
    public static void setAutoCache(int adTypes, boolean auto) {

        //Interstitial video
        if ((adTypes & INTERSTITIAL) > 0)
            InterstitialState.autoCache = auto;

        //Rewarded Video
        if ((adTypes & REWARDED_VIDEO) > 0)
            RewardedVideoController.getManager().setAutoCache(auto);

        //Banner
        if ((adTypes & (Appodeal.BANNER | Appodeal.BANNER_BOTTOM | Appodeal.BANNER_TOP | Appodeal.BANNER_VIEW)) > 0)
            BannerController.getManager().setAutoCache(auto);

        //Mrec
        if ((adTypes & MREC) > 0)
            MrecController.getManager().setAutoCache(auto);

        // Native is included here, so 1023 from test mode reaches all five branches. Because
        // INTERSTITIAL is 3, a literal 1 or 2 also sets the shared interstitial flag.
        if ((adTypes & (Appodeal.NATIVE)) > 0)
            Native.getManager().setAutoCache(auto);

        Log.log("SDK", "Set", String.format("auto cache for %s: %s", AppodealUtils.getAdTypeName(adTypes), auto), Log.LogLevel.verbose);
    }

    /**
     * Set if onLoaded or onPrecache callback triggering on ad unit(s), loaded to cache
     *
     * @param adTypes                 {@link Appodeal#INTERSTITIAL} or
     *                                  {@link Appodeal#REWARDED_VIDEO} or
     *                                  {@link Appodeal#BANNER} or
     *                                  {@link Appodeal#MREC}
     * @param triggerOnLoadedOnPrecache equals true if you want onLoaded to trigger when ad unit is loaded, false if should by onPrecache.
     */
    public static void setTriggerOnLoadedOnPrecache(int adTypes, boolean triggerOnLoadedOnPrecache) {
        // Both interstitial sub-controllers get the same value. There is no native branch, so the
        // NATIVE bit only affects the log.
        if ((adTypes & INTERSTITIAL) > 0) {
            InterstitialManager.getController().setTriggerOnLoadedOnPrecache(triggerOnLoadedOnPrecache);
            AdShowManager.getVideoManager().setTriggerOnLoadedOnPrecache(triggerOnLoadedOnPrecache);
        }

        if ((adTypes & REWARDED_VIDEO) > 0) {
            RewardedVideoController.getManager().setTriggerOnLoadedOnPrecache(triggerOnLoadedOnPrecache);
        }

        if ((adTypes & (Appodeal.BANNER | Appodeal.BANNER_BOTTOM | Appodeal.BANNER_TOP | Appodeal.BANNER_VIEW)) > 0)
            BannerController.getManager().setTriggerOnLoadedOnPrecache(triggerOnLoadedOnPrecache);

        if ((adTypes & MREC) > 0)
            MrecController.getManager().setTriggerOnLoadedOnPrecache(triggerOnLoadedOnPrecache);

        Log.log("SDK", "Set", String.format("triggerOnLoadedOnPrecache for %s: %s", AppodealUtils.getAdTypeName(adTypes), triggerOnLoadedOnPrecache), Log.LogLevel.verbose);
    }

    /**
     * Checks if an ad of the given types is loaded
     */
    public static boolean isLoaded(int adTypes) {
        // Returns true as soon as any requested type has a loaded ad, checking in the order
        // interstitial, rewarded, banner, mrec, native. Example: BANNER | MREC with only the mrec
        // loaded returns true. Exceptions return false.
        if (isOldSdk()) return false;

        try {
            //InterstitialAd
            if ((adTypes & INTERSTITIAL) > 0) {
                InterstitialAd interstitialAd = InterstitialManager.getController().getCurrentAd();
                VideoAd videoAd = AdShowManager.getVideoManager().getCurrentAd();
                // For interstitials either a loaded static ad or a loaded video ad is enough.
                if (interstitialAd != null && interstitialAd.isLoaded()
                        || (videoAd != null && videoAd.isLoaded()))
                    return true;
            }

            //RewardedVideo
            if ((adTypes & REWARDED_VIDEO) > 0) {
                VideoAd videoAd = RewardedVideoController.getManager().getCurrentAd();
                if ((videoAd != null && videoAd.isLoaded()))
                    return true;
            }

            //Banner
            if ((adTypes & (Appodeal.BANNER | Appodeal.BANNER_BOTTOM | Appodeal.BANNER_TOP | Appodeal.BANNER_VIEW)) > 0) {
                BannerAd bannerAd = BannerController.getManager().getCurrentAd();
                if ((bannerAd != null && bannerAd.isLoaded()))
                    return true;
            }

            //Mrec
            if ((adTypes & MREC) > 0) {
                MrecAd mrecAd = MrecController.getManager().getCurrentAd();
                if ((mrecAd != null && mrecAd.isLoaded()))
                    return true;
            }

            //Native
            if ((adTypes & NATIVE) > 0) {
                if (getNativeAdManager().hasLoadedAds())
                    return true;
            }

            return false;
        } catch (Exception e) {
            Log.log(e);
            return false;
        }
    }

    /**
     * Checks if ad was precached
     */
    public static boolean isPrecache(int adTypes) {
        // Exact-value switch. The banner and mrec cases break out to return true only when there
        // are loaded ads and the current ad is precache; every other path returns false directly.
        // Rewarded always returns false.
        if (isOldSdk()) return false;

        try {
            switch (adTypes) {
                case Appodeal.INTERSTITIAL: {
                    InterstitialAd interstitialAd = InterstitialManager.getController().getCurrentAd();
                    VideoAd videoAd = AdShowManager.getVideoManager().getCurrentAd();
                    // With both interstitial ads present, the precache flag comes from the ad with
                    // the higher eCPM, and ties go to video. Example: interstitial 1.2 against
                    // video 1.2 returns the video's flag. With exactly one ad present, that ad's
                    // flag decides.
                    if (interstitialAd != null && videoAd != null) {
                        if (interstitialAd.getEcpm() > videoAd.getEcpm()) {
                            return interstitialAd.isPrecache();
                        } else {
                            return videoAd.isPrecache();
                        }
                    } else {
                        if ((videoAd == null && interstitialAd != null && interstitialAd.isPrecache()) || (interstitialAd == null && videoAd != null && videoAd.isPrecache())) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
                case Appodeal.REWARDED_VIDEO:
                    return false;
                case Appodeal.BANNER_TOP:
                case Appodeal.BANNER_BOTTOM:
                case Appodeal.BANNER_VIEW:
                case Appodeal.BANNER:
                    if (!BannerController.getManager().getLoadedAds().isEmpty()) {
                        BannerAd bannerAd = BannerController.getManager().getCurrentAd();
                        if (bannerAd != null && bannerAd.isPrecache()) {
                            // Leaving the switch through break reaches the return true after it.
                            break;
                        }
                    }
                    return false;
                case Appodeal.MREC:
                    if (!MrecController.getManager().getLoadedAds().isEmpty()) {
                        MrecAd mrecAd = MrecController.getManager().getCurrentAd();
                        if (mrecAd != null && mrecAd.isPrecache()) {
                            break;
                        }
                    }
                    return false;
                default:
                    return false;
            }
            return true;
        } catch (Exception e) {
            Log.log(e);
            return false;
        }
    }

    //banners
    public static void setBannerViewId(int bannerId) {
        // Choosing a view id clears any BannerView object, and setBannerView sets the id to -1, so
        // at most one of the two is in effect at a time.
        Log.log("SDK", "Set", String.format("Banner ViewId: %s", bannerId), Log.LogLevel.verbose);
        BannerController.viewId = bannerId;
        BannerController.bannerView = null;
    }

    /**
     * Sets BannerView to be used for banner request
     */
    private static void setBannerView(@NonNull BannerView bannerView) {

        // A null view is logged and the current id or view is kept.
        if (bannerView == null) {
            Log.log(new AppodealException("Unable to set BannerView to null"));
            return;
        }

        BannerController.viewId = -1;
        BannerController.bannerView = bannerView;
    }

    /**
     * Return new BannerView
     */
    public static BannerView getBannerView(@NonNull Activity activity) {
        Log.log("SDK", "Get", "BannerView", Log.LogLevel.verbose);

        if (activity == null) {
            Log.log(new AppodealException("Unable to getBannerView: activity = null"));
            return null;
        }

        // Each call creates a new BannerView and makes it the target, replacing any view returned
        // by an earlier call.
        BannerView bannerView = new BannerView(activity, null);
        setBannerView(bannerView);
        return bannerView;
    }

    /**
     * This setter and the next two only store the flag in BannerController and log it; nothing is
     * reloaded or redrawn here.
     */
    public static void setSmartBanners(boolean value) {
        Log.log("SDK", "Set", String.format("smart Banners: %s", value), Log.LogLevel.verbose);
        BannerController.smartBanners = value;
    }

    public static void set728x90Banners(boolean value) {
        Log.log("SDK", "Set", String.format("728x90 Banners: %s", value), Log.LogLevel.verbose);
        BannerController.tabletBanners = value;
    }

    public static void setBannerAnimation(boolean value) {
        Log.log("SDK", "Set", String.format("Banner animation: %s", value), Log.LogLevel.verbose);
        BannerController.animationEnabled = value;
    }

    //mrec
    @Deprecated
    public static void setMrecViewId(int mrecId) {
        // Same rule as for banners: an mrec view id replaces any MrecView, and setMrecView sets
        // the id to -1.
        Log.log("SDK", "Set", String.format("Mrec ViewId: %s", mrecId), Log.LogLevel.verbose);
        MrecController.viewId = mrecId;
        MrecController.mrecView = null;
    }

    private static void setMrecView(@NonNull MrecView mrecView) {

        if (mrecView == null) {
            Log.log(new AppodealException("Unable to set MrecView to null"));
            return;
        }

        MrecController.viewId = -1;
        MrecController.mrecView = mrecView;
    }

    @Deprecated
    public static MrecView getMrecView(@NonNull Activity activity) {
        Log.log("SDK", "Get", "MrecView", Log.LogLevel.verbose);

        if (activity == null) {
            Log.log(new AppodealException("Unable to get MrecView: activity = null"));
            return null;
        }

        // Each call creates and installs a new MrecView.
        MrecView mrecView = new MrecView(activity, null);
        setMrecView(mrecView);
        return mrecView;
    }

    /**
     * No null check is done here, so null is stored as given.
     */
    public static void setRequiredNativeMediaAssetType(Native.MediaAssetType assetType) {
        Log.log("SDK", "Set", String.format("required native media assets type: %s", assetType), Log.LogLevel.verbose);
        Native.mediaAssetType = assetType;
    }

    /**
     * Shows again the banner and mrec ads that were visible; call from onResume
     */
    public static void onResume(@NonNull Activity activity, int adTypes) {

        // A null activity is logged and nothing else happens.
        if (activity == null) {
            Log.log(new AppodealException("Unable to resume Appodeal: activity = null"));
            return;
        }

        if (isOldSdk()) return;

        // Nothing happens until initialization completes.
        if (!initialized) return;

        Appodeal.activity = activity;

        if (context == null) context = activity.getApplicationContext();

        // The banner is shown again only if its controller state is VISIBLE, using its last
        // placement. The whole adTypes mask is passed on, so a combined mask goes through showAd's
        // priority path. Example: onResume(a, BANNER_BOTTOM) with a visible banner calls show(a,
        // 8, lastPlacement).
        if ((adTypes & (Appodeal.BANNER | Appodeal.BANNER_BOTTOM | Appodeal.BANNER_TOP | Appodeal.BANNER_VIEW)) > 0) {
            if (BannerController.state == BannerController.State.VISIBLE) {
                show(activity, adTypes, BannerController.getManager().getLastPlacement());
            }
        }

        // If the mask has both banner and mrec bits and both are visible, show is called twice
        // with the same mask.
        if ((adTypes & Appodeal.MREC) > 0) {
            if (MrecController.state == MrecController.State.VISIBLE) {
                show(activity, adTypes, MrecController.getManager().getLastPlacement());
            }
        }

        Log.log("SDK", "Resume", String.format("called for %s", AppodealUtils.getAdTypeName(adTypes)), Log.LogLevel.verbose);
    }

    /**
     * Track inapp purchases
     *
     * @param purchaseAmount
     * @param currencyCode
     */
    public static void trackInAppPurchase(@NonNull Context context, double purchaseAmount, @NonNull String currencyCode) {

        // The checks run in order: initialized, context, currency, consent. The first one that
        // fails logs an error and nothing is sent.
        if (!initialized) {
            Log.log(new AppodealException("Must first initialize Appodeal"));
            return;
        }

        if (context == null) {
            Log.log(new AppodealException("Unable to track inapp purchase: context = null"));
            return;
        }

        if (currencyCode == null) {
            Log.log(new AppodealException("Unable to track inapp purchase: currency = null"));
            return;
        }

        if (ConsentManager.isConsentDenied()) {
            Log.log(new AppodealException("The user did not accept the agreement"));
            return;
        }

        Log.log("SDK", "Track", String.format("inapp purchase, amount: %s, currency: %s", purchaseAmount, currencyCode), Log.LogLevel.verbose);

        // The purchase event carries a new PurchaseData plus the amount and currency code.
        new EventRequest.Event<>(context, "iap")
                .withPurchaseData(new PurchaseData())
                .withPurchase(purchaseAmount, currencyCode)
                .build()
                .send();
    }

    /**
     * Disable network
     *
     * @param context
     * @param network network name
     */
    public static void disableNetwork(@NonNull Context context, @NonNull String network) {
        // 1023 disables the network for every ad type.
        disableNetwork(context, network, 1023);
    }

    /**
     * disable network for ad type
     *
     * @param context
     * @param network network name
     * @param types   {@link Appodeal#INTERSTITIAL} or
     *                {@link Appodeal#REWARDED_VIDEO} or
     *                {@link Appodeal#BANNER} or
     *                {@link Appodeal#MREC} or
     *                {@link Appodeal#NATIVE}
     */
    public static void disableNetwork(@NonNull Context context, @NonNull String network, int types) {

        if (context == null) {
            Log.log(new AppodealException("Unable to disable network: context = null"));
            return;
        }

        if (network == null) {
            Log.log(new AppodealException("Unable to disable network: name = null"));
            return;
        }

        if (isOldSdk()) return;

        // A Context that is an Activity also becomes the stored Activity.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (Appodeal.context == null) {
            Appodeal.context = context.getApplicationContext();
        }
        // A network is disabled for a type only while that type's controller is not yet
        // initialized. After initialization the call is skipped for that type without any error,
        // though the log line is still written. Call it before initialize to affect all types.
        if ((types & 1) > 0 && !InterstitialManager.getController().isInitialized()) {
            InterstitialManager.getController().getNetworks().disable(network);
        }
        if ((types & 2) > 0 && !AdShowManager.getVideoManager().isInitialized()) {
            AdShowManager.getVideoManager().getNetworks().disable(network);
        }
        if ((types & Appodeal.REWARDED_VIDEO) > 0 && !RewardedVideoController.getManager().isInitialized()) {
            RewardedVideoController.getManager().getNetworks().disable(network);
        }
        if ((types & (Appodeal.BANNER | Appodeal.BANNER_BOTTOM | Appodeal.BANNER_TOP | Appodeal.BANNER_VIEW)) > 0 && !BannerController.getManager().isInitialized()) {
            BannerController.getManager().getNetworks().disable(network);
        }
        if ((types & Appodeal.MREC) > 0 && !MrecController.getManager().isInitialized()) {
            MrecController.getManager().getNetworks().disable(network);
        }
        if ((types & Appodeal.NATIVE) > 0 && !Native.getManager().isInitialized()) {
            Native.getManager().getNetworks().disable(network);
        }

        Log.log("SDK", "Disable Network", String.format("%s - %s", network, AppodealUtils.getAdTypeName(types)));
    }

    /**
     * Turns off the location permission check in both PermissionsHelper and CacheUtils.
     */
    public static void disableLocationPermissionCheck() {
        PermissionsHelper.locationCheckEnabled = false;
        CacheUtils.disableLocation();
        Log.log("SDK", "Set", "disableLocationPermissionCheck", Log.LogLevel.verbose);
    }

    /**
     * Turns off the external storage permission check in both PermissionsHelper and CacheUtils.
     */
    public static void disableWriteExternalStoragePermissionCheck() {
        PermissionsHelper.writeExternalStorageCheckEnabled = false;
        CacheUtils.disableExternalStorage();
        Log.log("SDK", "Set", "disableWriteExternalStoragePermissionCheck", Log.LogLevel.verbose);
    }

    public static UserSettings getUserSettings(@NonNull Context context) {

        // A null context is logged and null is returned.
        if (context == null) {
            Log.log(new AppodealException("Unable to get user settings: context = null"));
            return null;
        }

        Log.log("SDK", "Get", "user settings", Log.LogLevel.verbose);
        return UserSettingsFactory.get(context);
    }

    @NonNull
    public static String getVersion() {
        // Returns the same version string that the init log prints.
        return "2.5.4";
    }

    @NonNull
    public static Date getBuildDate() {
        return BuildInfo.buildDate;
    }

    // Test Modes

    /**
     * Enable test mode
     *
     * @param testing if you want to enable test mode
     */
    public static void setTesting(boolean testing) {
        Log.log("SDK", "Set", String.format("testing: %s", testing), Log.LogLevel.verbose);
        // Stores the flag in AppodealSettings only; loadAdTypes reads test mode through
        // SdkConfig.isTestMode.
        AppodealSettings.testMode = testing;
    }

    /**
     * sets logging level
     *
     * @param logLevel
     */
    public static void setLogLevel(Log.LogLevel logLevel) {
        Log.log("SDK", "Set", String.format("log level: %s", logLevel));
        AppodealSettings.logLevel = logLevel;
    }

    public static Log.LogLevel getLogLevel() {
        // Reads the level from SdkConfig as an integer and converts it with fromInteger; it does
        // not read the field that setLogLevel writes.
        return Log.LogLevel.fromInteger(SdkConfig.getLogLevel());
    }

    public static void setSegmentFilter(@NonNull String name, boolean value) {

        // Each overload rejects a null name and logs an error. The int and double overloads store
        // a Float, so large or very precise values are rounded. Example: 16777217 is stored as
        // 16777216.0.
        if (name == null) {
            Log.log(new AppodealException("Unable to set custom segment filter: name = null"));
            return;
        }

        Log.log("SDK", "Set", String.format("custom segment filter name: %s, value: %s", name, value), Log.LogLevel.verbose);
        SegmentFilterManager.set(name, value);
    }

    public static void setSegmentFilter(@NonNull String name, int value) {

        if (name == null) {
            Log.log(new AppodealException("Unable to set custom segment filter: name = null"));
            return;
        }

        Log.log("SDK", "Set", String.format("custom segment filter name: %s, value: %s", name, value), Log.LogLevel.verbose);
        SegmentFilterManager.set(name, Float.valueOf(value));

    }

    public static void setSegmentFilter(@NonNull String name, double value) {

        if (name == null) {
            Log.log(new AppodealException("Unable to set custom segment filter: name = null"));
            return;
        }

        Log.log("SDK", "Set", String.format("custom segment filter name: %s, value: %s", name, value), Log.LogLevel.verbose);
        SegmentFilterManager.set(name, Float.valueOf((float) value));

    }

    public static void setSegmentFilter(@NonNull String name, @NonNull String value) {

        if (name == null) {
            Log.log(new AppodealException("Unable to set custom segment filter: name = null"));
            return;
        }

        // The String overload also rejects a null value.
        if (value == null) {
            Log.log(new AppodealException("Unable to set custom segment filter: value = null"));
            return;
        }

        Log.log("SDK", "Set", String.format("custom segment filter name: %s, value: %s", name, value), Log.LogLevel.verbose);
        SegmentFilterManager.set(name, value);
    }

    public static void requestAndroidMPermissions(@NonNull Activity activity, PermissionsHelper.AppodealPermissionCallbacks appodealPermissionCallbacks) {

        // A null activity is logged and no permissions are requested.
        if (activity == null) {
            Log.log(new AppodealException("Unable to request Android M permissions: activity = null"));
            return;
        }

        Log.log("SDK", "Permissions", "request Android M permissions", Log.LogLevel.verbose);
        PermissionsHelper.getInstance().requestPermissions(activity, appodealPermissionCallbacks);
    }

    public static NativeAdManager getNativeAdManager() {
        // The native manager is created lazily on first use and stored on Native, so every later
        // call returns the same instance.
        if (Native.nativeAdManager == null) Native.nativeAdManager = new NativeAdManager();
        return Native.nativeAdManager;
    }

    public static List<NativeAd> getNativeAds(int size) {
        Log.log("SDK", "Get", String.format("NativeAds: %s", size), Log.LogLevel.verbose);
        // The requested size is passed straight to the manager.
        return getNativeAdManager().getNativeAds(size);
    }

    public static int getAvailableNativeAdsCount() {
        Log.log("SDK", "Get", "available Native Ads count");
        return getNativeAdManager().getAvailableCount();
    }

    public static boolean canShow(int adTypes) {
        // Checks against the placement named "default".
        return canShow(adTypes, "default");
    }

    public static boolean canShow(int adTypes, @NonNull String placementName) {

        // The checks run in order: initialized, canShowAds for the stored context, then placement.
        // Any failure returns false.
        if (!initialized) {
            Log.log(new AppodealException("Must first initialize Appodeal"));
            return false;
        }

        if (!AppodealUtils.canShowAds(context)) {
            return false;
        }

        if (placementName == null) {
            Log.log(new AppodealException("Unable to use canShow: placement = null"));
            return false;
        }

        // Returns true for the first requested type whose current ad is loaded and allowed by the
        // placement. Types are checked in the order banner, mrec, interstitial, rewarded, video.
        // There is no native branch, so NATIVE alone returns false. Exceptions return false.
        try {
            AdAsset placement = PlacementManager.getPlacement(placementName);
            BannerAd bannerAd;
            MrecAd mrecAd;
            InterstitialAd interstitialAd;
            VideoAd rewardedVideoAd;
            VideoAd videoAd;

            bannerAd = BannerController.getManager().getCurrentAd();
            if ((adTypes & (Appodeal.BANNER | Appodeal.BANNER_BOTTOM | Appodeal.BANNER_TOP | Appodeal.BANNER_VIEW)) > 0) {
                if (bannerAd != null && bannerAd.isLoaded()
                        && placement.canShow(Appodeal.BANNER, bannerAd)) {
                    return true;
                }
            }

            mrecAd = MrecController.getManager().getCurrentAd();
            if ((adTypes & Appodeal.MREC) > 0) {
                if ((mrecAd != null && mrecAd.isLoaded()) && placement.canShow(Appodeal.MREC, mrecAd)) {
                    return true;
                }
            }

            interstitialAd = InterstitialManager.getController().getCurrentAd();
            // Bits 1 and 2 are tested separately, so INTERSTITIAL (3) is true if either the static
            // or the video interstitial can show.
            if ((adTypes & 1) > 0) {
                if ((interstitialAd != null && interstitialAd.isLoaded()) && placement.canShow(1, interstitialAd)) {
                    return true;
                }
            }

            rewardedVideoAd = RewardedVideoController.getManager().getCurrentAd();
            if ((adTypes & Appodeal.REWARDED_VIDEO) > 0) {
                if ((rewardedVideoAd != null && rewardedVideoAd.isLoaded()) && placement.canShow(Appodeal.REWARDED_VIDEO, rewardedVideoAd)) {
                    return true;
                }
            }

            videoAd = AdShowManager.getVideoManager().getCurrentAd();
            if ((adTypes & 2) > 0) {
                if ((videoAd != null && videoAd.isLoaded()) && placement.canShow(2, videoAd)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Log.log(e);
            return false;
        }
    }

    /**
     * @return {Pair} <Double - amount, String - currency></>
     */
    public static Pair<Double, String> getRewardParameters() {
        // Returns the reward for the placement named "default".
        return getRewardParameters("default");
    }

    public static Pair<Double, String> getRewardParameters(String placementName) {
        // A null name gives amount 0 and a null currency. Otherwise both values come from the
        // placement that PlacementManager returns.
        if (placementName == null) {
            Log.log(new AppodealException("Unable to get reward parameters: placement = null"));
            return new Pair(0d, null);
        }
        AdAsset placement = PlacementManager.getPlacement(placementName);
        return new Pair(placement.getRewardAmount(), placement.getRewardCurrency());
    }

    /**
     * sets framework
     *
     * @param frameworkName
     * @param pluginVersion
     */
    public static void setFramework(String frameworkName, String pluginVersion) {
        // The short overloads use no engine version, bannerShowsInPopUp false and
        // bannerCheckWindowFocus true.
        setFramework(frameworkName, pluginVersion, null, false, true);
    }

    public static void setFramework(String frameworkName, String pluginVersion, String engineVersion) {
        setFramework(frameworkName, pluginVersion, engineVersion, false, true);
    }

    public static void setFramework(String frameworkName, String pluginVersion, String engineVersion, boolean bannerShowsInPopUp, boolean bannerCheckWindowFocus) {
        // The init log reads these static fields, so they appear in that log only if set before
        // the init callback runs.
        Appodeal.frameworkName = frameworkName;
        Appodeal.pluginVersion = pluginVersion;
        Appodeal.engineVersion = engineVersion;

        AppodealSettings.bannerShowsInPopUp = bannerShowsInPopUp;
        AppodealSettings.bannerCheckWindowFocus = bannerCheckWindowFocus;

        if (engineVersion != null) {
            Log.log("SDK", "Set", String.format("framework: %s, pluginVersion: %s, engineVersion: %s, bannerShowsInPopUp: %s, bannerCheckWindowFocus: %s", frameworkName, pluginVersion, engineVersion, bannerShowsInPopUp, bannerCheckWindowFocus), Log.LogLevel.verbose);
        } else {
            Log.log("SDK", "Set", String.format("framework: %s, pluginVersion: %s, bannerShowsInPopUp: %s, bannerCheckWindowFocus: %s", frameworkName, pluginVersion, bannerShowsInPopUp, bannerCheckWindowFocus), Log.LogLevel.verbose);
        }
    }

    /**
     * The counter is set to count, and after 5000 ms the lock is released only if it still holds
     * that same count. Example: lock(1) followed by lock(2) within five seconds leaves the first
     * release unable to clear, because the counter is 2.
     */
    static void lockFullscreenShow(final int count) {
        fullscreenShowCount.set(count);
        AppodealUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                releaseFullscreenLock(count);
            }
        }, 5000L);
    }

    static void releaseFullscreenLock(final int count) {
        // compareAndSet clears only when the value is unchanged, so a newer lock is left in place.
        fullscreenShowCount.compareAndSet(count, 0);
    }

    static void clearFullscreenLock() {
        // Clears the lock unconditionally, whatever value it held.
        fullscreenShowCount.set(0);
    }

    public static void muteVideosIfCallsMuted(boolean value) {
        // Only stores the flag and logs it.
        AppodealSettings.muteVideosIfCallsMuted = value;
        Log.log("SDK", "Set", String.format("muteVideosIfCallsMuted: %s", value), Log.LogLevel.verbose);
    }

    public static void disableWebViewCacheClear() {
        // Turns off WebView cache clearing in AppodealSettings.
        AppodealSettings.webViewCacheClearEnabled = false;
        Log.log("SDK", "Set", "disableWebViewCacheClear", Log.LogLevel.verbose);
    }

    public static void startTestActivity(@NonNull Activity activity) {
        // A null activity is logged and nothing is launched.
        if (activity == null) {
            Log.log(new AppodealException("Unable to start test activity: activity = null"));
            return;
        }

        Appodeal.activity = activity;
        // Unlike most entry points, this always overwrites the stored context.
        context = activity.getApplicationContext();

        AppodealUtils.launchTestActivity(activity);
        Log.log("SDK", "Launch", "TestActivity", Log.LogLevel.verbose);
    }

    public static void setChildDirectedTreatment(boolean ageRestrictedUser) {
        // Uses the stored static context, which stays null until initialize or another entry point
        // sets it.
        ChildDirectedTreatment.set(context, ageRestrictedUser);
        Log.log("SDK", "Set", String.format("child directed treatment: %s", ageRestrictedUser));
    }

    public static void destroy(int adTypes) {
        // Only banners and mrecs can be destroyed; any exception is logged.
        try {
            if ((adTypes & (Appodeal.BANNER | Appodeal.BANNER_BOTTOM | Appodeal.BANNER_TOP | Appodeal.BANNER_VIEW)) > 0)
                BannerController.destroy();

            if ((adTypes & MREC) > 0)
                MrecController.destroy();
        } catch (Exception e) {
            Log.log(e);
        }
    }

    public static void setExtraData(@NonNull String key, @NonNull String value) {
        // Each setExtraData overload passes the key and value straight to ExtraData.set.
        ExtraData.set(key, value);
    }

    public static void setExtraData(@NonNull String key, int value) {
        ExtraData.set(key, value);
    }

    public static void setExtraData(@NonNull String key, double value) {
        ExtraData.set(key, value);
    }

    public static void setExtraData(@NonNull String key, boolean value) {
        ExtraData.set(key, value);
    }

    public static void setExtraData(@NonNull String key, @NonNull JSONObject value) {
        ExtraData.set(key, value);
    }

    public static double getPredictedEcpm(int adTypes) {
        // Exact-value switch that returns a loaded ad's eCPM and returns 0 when the ad is missing
        // or not loaded. INTERSTITIAL is the larger of the static and video values. Example:
        // static 1.5 and video 2.0 give 2.0. NATIVE and combined masks give 0.
        switch (adTypes) {
            case 1: {
                InterstitialAd ad = InterstitialManager.getController().getCurrentAd();
                return (ad != null && ad.isLoaded()) ? ad.getEcpm() : 0d;
            }
            case 2: {
                VideoAd ad = AdShowManager.getVideoManager().getCurrentAd();
                return (ad != null && ad.isLoaded()) ? ad.getEcpm() : 0d;
            }
            case INTERSTITIAL:
                return Math.max(getPredictedEcpm(1), getPredictedEcpm(2));
            case REWARDED_VIDEO: {
                VideoAd ad = RewardedVideoController.getManager().getCurrentAd();
                return (ad != null && ad.isLoaded()) ? ad.getEcpm() : 0d;
            }
            case BANNER:
            case BANNER_BOTTOM:
            case BANNER_TOP:
            case BANNER_VIEW: {
                BannerAd ad = BannerController.getManager().getCurrentAd();
                return (ad != null && ad.isLoaded()) ? ad.getEcpm() : 0d;
            }
            case MREC: {
                MrecAd ad = MrecController.getManager().getCurrentAd();
                return (ad != null && ad.isLoaded()) ? ad.getEcpm() : 0d;
            }
            default:
                return 0d;
        }
    }

    public static AppodealTracker getAdsTracker() {
        // Returns the AppodealTracker singleton, the same tracker the init callback starts.
        return AppodealTracker.getInstance();
    }

    public static AppodealStore getSharedState() {
        return sharedState;
    }

}
