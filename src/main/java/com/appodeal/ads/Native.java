/*
 * Provides static wiring for native ads: shared settings, one lazily built NativeManager
 * controller and one lazily built NativeEventHandler, which the manager receives when it is first
 * created. load builds a NativeRequest and passes it to the manager, and show asks the manager to
 * load the next ad. The manager supplies native-specific policy such as config keys, ad counts and
 * cleanup of old ads. The handler reacts to load, show, click, expiry and request events, records
 * shown, tracked and clicked ids on each NativeAd2, and forwards outcomes to the static
 * loadListener on the main thread.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appodeal.ads.placements.AdAsset;
import com.appodeal.ads.utils.AdEventTracker;
import com.appodeal.ads.utils.CacheUtils;

import org.json.JSONObject;

public final class Native {

    /**
     * Receives the expiry notice from onExpireNext; it starts as a DefaultNativeCallbacks
     * instance, so it is not null unless replaced.
     */
    public static NativeCallbacks callbacks = new DefaultNativeCallbacks();

    /**
     * May be null; every handler method that reports to it checks for null first and does nothing
     * when it is absent.
     */
    static NativeLoadListener loadListener;
    /**
     * Number of ads the manager asks for on a load; getAdCount uses it only when the count is not
     * for showing.
     */
    static int adsCount = 1;
    public static NativeAdType adType = NativeAdType.Auto;
    public static MediaAssetType mediaAssetType = MediaAssetType.ALL;

    /**
     * Stays false until handleConfig finds the "video_native_autostart" key in a config.
     */
    static boolean videoAutoStart = false;

    static NativeAdManager nativeAdManager;
    /**
     * Filled from the "diu" config key by handleConfig; it stays null until that key appears.
     */
    static String deviceId;

    public enum NativeAdType {
        Auto,
        NoVideo,
        Video
    }

    public enum MediaAssetType {
        ICON,
        IMAGE,
        ALL
    }

    static void load(Context context, String placementName, boolean showOnLoad, boolean precache) {
        // The chained setters' result is cast back to NativeRequest before the request is handed
        // to the lazily created manager.
        NativeRequest request = (NativeRequest) new NativeRequest().setPlacementName(placementName).setShowOnLoad(showOnLoad).setPrecache(precache);
        getManager().load(context, request);
    }

    /**
     * Creates the manager on first use with the shared dispatcher, so the controller and the event
     * handler always work as one pair.
     */
    public static AdController<NativeAdUnit, NativeAd2, NativeRequest> getManager() {
        if (manager == null) {
            manager = new NativeManager(getDispatcher());
        }
        return manager;
    }

    /**
     * Remains null until the first getManager call, which is the only place shown that assigns it.
     */
    @VisibleForTesting
    static NativeManager manager;

    static class NativeRequest extends AdRequest {
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    static final class NativeManager extends AdController<NativeAdUnit, NativeAd2, NativeRequest> {
        NativeManager(AdCallbackHandler<NativeAdUnit, NativeAd2, ?> dispatcher) {
            super(dispatcher,
                    new NativeAdParams(),
                    null,
                    Appodeal.NATIVE);
        }

        @Override
        protected String getDisabledKey() {
            return "native_disabled";
        }

        @Override
        protected boolean isFullscreen() {
            return false;
        }

        @Override
        protected boolean isPrecacheEnabled() {
            return false;
        }

        @Override
        protected boolean isAutoShowEnabled() {
            return false;
        }

        @Override
        protected void cleanCache(Context context) {
            CacheUtils.cleanCache(context);
        }

        @Override
        protected void updateNativeAds() {
            Appodeal.getNativeAdManager().update();
        }

        @Override
        protected void startLoader(Context context) {
            new NativeLoadTask.Builder(context)
                    .start();
        }

        @Override
        protected void handleConfig(JSONObject data) {
            // Each key is applied only when present, so a config that omits it keeps the value set
            // by an earlier config.
            if (data.has("video_native_autostart"))
                videoAutoStart = data.optBoolean("video_native_autostart", false);

            if (data.has("diu"))
                deviceId = data.optString("diu");
        }

        @Override
        protected boolean canLoadAd(NativeAd2 ad) {
            // Loading stops once the shared native ad manager reports it is full, even if the base
            // checks would allow another load.
            return super.canLoadAd(ad) && !Appodeal.getNativeAdManager().isFull();
        }

        protected NativeAdUnit buildAd(AdUnitProvider adUnitProvider,
                                            AdPlacement adPlacement) {
            return adUnitProvider.createNativeAd(adPlacement);
        }

        protected NativeAd2 createAd(NativeRequest request) {
            return new NativeAd2(request);
        }

        protected void trackAd(AdContext ctx, NativeAd2 ad) {
            AdEventTracker.track(ctx, ad, "nast");
        }

        public void showAd(NativeAd2 ad, NativeAdUnit adUnit) {
            // Starts the unit on the activity held in the shared static field, not on a
            // caller-supplied context.
            adUnit.start(Appodeal.activity, ad);
        }

        protected int getAdCount(NativeAd2 ad, NativeAdUnit adUnit, boolean forAdShowing) {
            // Showing always counts a single ad; loading uses adsCount, so with adsCount = 5 a
            // load requests 5 but a show uses 1.
            return forAdShowing ? 1 : adsCount;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // After a resume, a reload happens only when initialised, auto-cache is on, and there
            // is either no current ad or the current one has expired.
            if (isInitialized() && isAutoCacheEnabled()) {
                NativeAd2 ad = getCurrentAd();
                if (ad == null || ad.isExpired()) {
                    load(activity);
                }
            }
        }

        // Destroys every ad except the last three
        @Override
        protected void destroyOldAds() {
            // The bound is recomputed on every pass; with 5 ads it yields 2, so indexes 0 and 1
            // are destroyed, and null or already destroyed entries are skipped.
            for (int i = 0; i < getAds().size() - 3; i++) {
                NativeAd2 ad = getAd(i);
                if (ad == null)
                    continue;
                if (!ad.isDestroyed()) {
                    ad.destroy();
                }
            }
        }

        @Override
        protected boolean canUseAdUnit(NativeAd2 ad, NativeAdUnit adUnit) {
            return true;
        }
    }

    /**
     * Created lazily like the manager; the public field lets callers replace it before the first
     * call.
     */
    public static AdCallbackHandler<NativeAdUnit, NativeAd2, NativeAdInfo> getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new NativeEventHandler();
        }
        return dispatcher;
    }

    @VisibleForTesting
    public static NativeEventHandler dispatcher;

    @VisibleForTesting
    public static class NativeEventHandler extends AdCallbackHandler<NativeAdUnit, NativeAd2, NativeAdInfo> {

        void notifyLoadListener(final NativeAd2 nativeAd2, final NativeAdUnit nativeAdUnit) {
            // The listener is checked again inside the runnable because it may be cleared between
            // posting the task and its run on the UI thread.
            if (loadListener != null) {
                Appodeal.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onAdsLoaded(nativeAdUnit.getNativeAds(), nativeAd2.getId());
                        }
                    }
                });
            }
        }

        @Override
        protected boolean canShowAd(NativeAd2 ad, NativeAdUnit adUnit, boolean refilled) {
            return true;
        }

        @Override
        protected void loadAd(NativeAd2 ad, NativeAdUnit adUnit, boolean refilled) {
            // The listener hears about a load only when the ad was not canceled; canShowAd here
            // always allows it.
            if (!ad.isCanceled() && canShowAd(ad, adUnit, refilled)) {
                notifyLoadListener(ad, adUnit);
            }

            // Precache units never mark the ad as loaded; isAdUsable also singles out precache
            // units.
            if (!adUnit.isPrecache()) {
                ad.setLoaded(true);
            }
        }

        @Override
        void performLoad(NativeAd2 ad, NativeAdUnit adUnit) {
            // Not reached: loadAd above reports a load itself.
        }

        @Override
        protected void applyPrice(NativeAd2 ad, NativeAdUnit adUnit) {
            super.applyPrice(ad, adUnit);
            ad.setEcpm(adUnit.getEcpm());
        }

        @Override
        protected boolean isAdUsable(NativeAd2 ad, NativeAdUnit adUnit) {
            // Precache units are always usable; other units must have been registered for this ad.
            return adUnit.isPrecache() || AdRegistry.isRegistered(ad, adUnit);
        }

        @Override
        void onRequestStart(NativeAd2 ad) {
            // show takes loaded before precache but passes them to loadNext as precache, loaded;
            // here both are false.
            Native.show(ad, 0, false, false);
        }

        @Override
        void onRequestEnd(NativeAd2 ad) {
            // Same as onRequestStart except precache is true, so after a request ends the next
            // load is a precache load.
            Native.show(ad, 0, false, true);
        }

        /**
         * Both arguments may be null; the listener only hears that loading failed, with no detail
         * from either.
         */
        @Override
        void onRequestFailed(@Nullable NativeAd2 ad, @Nullable NativeAdUnit adUnit) {
            if (loadListener != null) {
                AppodealUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onLoadFailed();
                        }
                    }
                });
            }
        }

        @Override
        boolean isExpirable() {
            return false;
        }

        @Override
        boolean isPreferred(NativeAd2 ad, NativeAdUnit adUnit) {
            return false;
        }

        @Override
        void onExpireCleanup(NativeAd2 ad, NativeAdUnit adUnit) {
            if (adUnit != null) {
                // Drops this unit's native ads from the shared list so expired ads can no longer
                // be handed out.
                Appodeal.getNativeAdManager().ads.removeAll(adUnit.getNativeAds());
            }
            if (Native.getManager().isAutoCacheEnabled()) {
                Appodeal.getNativeAdManager().update();
            }
        }

        @Override
        void onExpireNext(NativeAd2 ad, NativeAdUnit adUnit) {
            // Expiry is reported to callbacks only once the shared list is empty, not for each
            // expired ad.
            if (Appodeal.getNativeAdManager().ads.size() == 0) {
                callbacks.onNativeExpired();
            }
        }

        @Override
        protected void onShowStart(NativeAd2 ad,
                                  NativeAdUnit adUnit,
                                  NativeAdInfo nativeAdInfo) {
            // Recording the id here makes isShowBlocked reject a second show of the same ad and
            // makes isClickable return false for it.
            ad.shownAds.add(nativeAdInfo.getId());
        }

        @Override
        protected boolean isShowBlocked(NativeAd2 ad,
                                          NativeAdUnit adUnit,
                                          NativeAdInfo nativeAdInfo) {
            return ad.shownAds.contains(nativeAdInfo.getId());
        }

        @Override
        void onShown(NativeAd2 ad, NativeAdUnit adUnit, final NativeAdInfo nativeAdInfo) {
            if (Native.loadListener != null) {
                AppodealUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onAdShown(nativeAdInfo);
                        }
                    }
                });
            }
        }

        @Override
        protected String getShowTag(NativeAd2 ad, NativeAdUnit adUnit, NativeAdInfo nativeAdInfo) {
            // The asset's key serves as the show tag, not its numeric id.
            return nativeAdInfo.getKey();
        }

        @Override
        void onClicked(@Nullable NativeAd2 nativeAd2, NativeAdUnit nativeAdUnit, NativeAdInfo nativeAdInfo) {
            // A click with no owning ad is not recorded, but onClickFinished still reports it to
            // the listener.
            if (nativeAd2 != null) {
                nativeAd2.clickedAds.add(nativeAdInfo.getId());
            }
        }

        @Override
        void onClickFinished(@Nullable NativeAd2 nativeAd2, NativeAdUnit nativeAdUnit, final NativeAdInfo nativeAdInfo) {
            if (loadListener != null) {
                AppodealUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onAdClicked(nativeAdInfo);
                        }
                    }
                });
            }
        }

        @Override
        protected boolean isReusable(NativeAd2 ad, NativeAdUnit adUnit) {
            // Only ads that carry video may be reused.
            return ad.hasVideo();
        }

        @Override
        protected boolean isClickable(NativeAd2 ad,
                                     NativeAdUnit adUnit,
                                     NativeAdInfo nativeAdInfo) {
            // Shown and tracked ads are kept in separate sets: shownAds backs isClickable and
            // isShowBlocked, trackedAds backs canFinish and isClickAllowed.
            return !ad.shownAds.contains(nativeAdInfo.getId());
        }

        @Override
        protected boolean isClickAllowed(NativeAd2 ad,
                                       NativeAdUnit adUnit,
                                       NativeAdInfo nativeAdInfo) {
            // A click counts only if the ad has not yet been tracked and the registry's impression
            // limit is above zero.
            return !ad.trackedAds.contains(nativeAdInfo.getId()) &&
                    AdRegistry.getImpressionLimit() > 0;
        }

        @Override
        protected AdAsset getAsset(NativeAd2 ad,
                                          NativeAdUnit adUnit,
                                          NativeAdInfo nativeAdInfo) {
            return nativeAdInfo.getAsset();
        }

        @Override
        protected void onFinishDone(@Nullable NativeAd2 nativeAd2,
                                   NativeAdUnit nativeAdUnit,
                                   @Nullable NativeAdInfo nativeAdInfo) {
            if (nativeAd2 != null && nativeAdInfo != null) {
                // Adds the id only when both values are present; canFinish then returns true for
                // this ad and isClickAllowed returns false.
                nativeAd2.trackedAds.add(nativeAdInfo.getId());
            }
        }

        @Override
        protected boolean canFinish(NativeAd2 ad,
                                    NativeAdUnit adUnit,
                                    NativeAdInfo nativeAdInfo) {
            return ad.trackedAds.contains(nativeAdInfo.getId());
        }
    }

    public static void show(NativeAd2 ad, int delay, boolean loaded, boolean precache) {
        // Argument order differs from the signature: precache goes before loaded in the loadNext
        // call.
        getManager().loadNext(ad, delay, precache, loaded);
    }

    /**
     * Builds a 16dp icon view from an embedded PNG image.
     */
    public static ImageView createLoadingView(Context context) {
        ImageView imageView = new ImageView(context);
        // Converts 16dp to pixels and rounds, for example density 2.625 gives 42 px and density
        // 2.0 gives 32 px; width and height are equal.
        final int px = Math.round(AppodealUtils.getScreenDensity(context) * 16);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(px, px));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        byte[] iconBytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAIAAAACACAMAAAD04JH5AAAACXBIWXMAAAsTAAALEwEAmpwYAAAAB3RJTUUH4AEXCTIRoi+4uAAAAB1pVFh0Q29tbWVudAAAAAAAQ3JlYXRlZCB3aXRoIEdJTVBkLmUHAAAANlBMVEUAAAAbsM0bsM0bsM0bsM0bsM0bsM0bsM0bsM0bsM0bsM0bsM0bsM0bsM0bsM0bsM0bsM3///+RYoH0AAAAEHRSTlMAECAwQFBgcICPn6+/z9/vIxqCigAAAAFiS0dEEeK1PboAAALmSURBVHja7ZrdtqMgDIVBUFER8v5POxen02oPQf4SZq1h33a1fJYdIkmEGBoaGhoaGvo3JdfDWmvmXuuvHn7kt6nH+jt85I1kX9/ATX5lXn+Cb7mFFWCD37KaEcBBSHbqtwMv7UwIGlDxBITBAcCbzgAsAREHADh1ZwAAqzoDEAdECgBpQHwBHMZsjjUgbgD+x3GLZwyIG8DfRCiDG+M0NYC7nNAHMCWpK8B+O6NPnoC4AnwZbQkmyk2yAQhpfDAgJBeAENNOniHiAEJoSxwQTwCYFZoFxDMAYoVWAZEAgFkBdskFgFmhRUAkAmBW8AsbAGYFN3MBoFaoC4gHgMlYu30WUEErwDFRASy/stTsGgdEFGB+Z6DrN3zTgIgCfJ72+h/LsBUKAyIGoH6/K0WtUJSkYgAa/wixQkFAFAJgVsi/10c98FkjcDtCrJCbpKIA7w9t8LuIFfICIn4OvB7yxH4RsULO8fxwEi4ngIs90Rq2wkaSC8I5agubUXIBCDEFrXDyAQixVuxCHEAaB3A+W2oJEUz1APIM3NmCCu2CqQd4HzVzySbY+qtZuqMWEoBLLnj6mZ1kC9IBNI0JkwGUL/4DWgCECzq7YALAbo6CCQB5L0nv+9QBLPXtjhoAZPm86kU5ALZ85qtxKUC4ildQ0i0D0C3eBssBkOXLijb5AMi7cGmnLxcAqRGUFwnyALDlK8okOQDo8jWFonQAaaCZ9QsAkJxT305KvR17qoZaIgBdS7ECoE29uhigVdOgEMA361kUAbTs2pQANO1b5QM07tyZyIVac/QuTaSmoDjGGW4HvEZLtXT96xvAqxqmtNb3YjXhjNc9xZ2zUKsDAHDqfusmm3JDJyj8dH3/opviwEc4Xrc7ZYxZCYdIcAAvWBQZYvnvAY7eAExDjctDEJBLd14fmaj0jHOtjnxMJbvGufOOVyve8cGADvp5sbjk2Wum+qvW6XYtuklrLcXQ0NDQ0NDQEIf+APO1za6n5oaAAAAAAElFTkSuQmCC", Base64.DEFAULT);
        // The embedded bytes are decoded into a bitmap, and FIT_CENTER scales it to fit the square
        // view.
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length));
        return imageView;
    }
}
