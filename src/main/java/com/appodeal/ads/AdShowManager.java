/*
 * Shows and reloads full-screen video ads through one lazily built controller and one shared
 * callback handler, both kept in static fields. requestAd builds a request and passes it to the
 * controller's load; show hands the placement to VideoTasks.ShowTask, and showAd runs the checks
 * and posts the network show to the UI thread. The callbacks route load, show, click, expire and
 * close events into InterstitialState and start reloads when auto cache is on. The controller
 * captures the handler returned by getCallbacks when it is built, so a handler must be in place
 * before the first getVideoManager call.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.placements.AdAsset;
import com.appodeal.ads.placements.PlacementManager;
import com.appodeal.ads.placements.SegmentFilterManager;
import com.appodeal.ads.utils.AdEventTracker;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.ShowTracker;
import com.appodeal.ads.utils.progress.ProgressTask;
import com.appodeal.ads.utils.tracker.AdTracker;

import org.json.JSONObject;

/**
 * Has only static members, so every caller in the process shares the one controller and one
 * callback handler held below.
 */
public final class AdShowManager {

    /**
     * Set lazily by getCallbacks; a test can assign it directly, but the controller keeps
     * whichever handler existed when it was built.
     */
    @VisibleForTesting
    public static AdCallbacks callbacks;

    /**
     * Built on the first getVideoManager call and not rebuilt here afterwards, so replacing
     * callbacks later does not reach it.
     */
    @VisibleForTesting
    static VideoAdManager videoManager;

    public static AdController<VideoAdData, VideoAd, ShowRequest> getVideoManager() {
        // The first call also creates the callback handler through getCallbacks if none exists
        // yet.
        if (videoManager == null) {
            videoManager = new VideoAdManager(getCallbacks());
        }
        return videoManager;
    }

    public static AdCallbackHandler<VideoAdData, VideoAd, Object> getCallbacks() {
        if (callbacks != null) return callbacks;
        callbacks = new AdCallbacks();
        return callbacks;
    }

    /**
     * A load failure is reported instead of a request while Appodeal.initStarted is set, as
     * VideoAdManager.load below shows.
     */
    static void requestAd(Context context, String placement, boolean preCache, boolean loadNew, boolean showOnLoad) {
        // The setters come from AdRequest, so the chained result is cast back to ShowRequest.
        ShowRequest req = (ShowRequest) new ShowRequest()
                .setPlacementName(placement)
                .setPrecache(preCache)
                .setLoadNew(loadNew)
                .setShowOnLoad(showOnLoad);
        getVideoManager().load(context, req);
    }

    /**
     * The argument order changes here: loadNext takes precache before loaded.
     */
    public static void updateAd(VideoAd videoAd, int delay, boolean loaded, boolean precache) {
        getVideoManager().loadNext(videoAd, delay, precache, loaded);
    }

    /**
     * Returns whatever the ShowTask's execute reports, with the asset attached to the task first.
     */
    static boolean show(final Activity activity, AdAsset asset) {
        return new VideoTasks.ShowTask(activity).setPlacement(asset).execute();
    }

    /**
     * Returns true only when every check passes and the show is posted to the UI thread; the
     * network show runs later, so true does not mean the ad appeared. Any exception during the
     * checks is logged and yields false.
     */
    static boolean showAd(final Activity activity, AdAsset asset, String debugType) {
        try {
            if (! getVideoManager().isInitialized()) {
                getVideoManager().logEvent("Show Failed", "isn't initialized");
                return false;
            }
            // The fullscreen lock is taken before the readiness checks, so every early return
            // below leaves it held; onFailed releases it.
            Appodeal.lockFullscreenShow(2);
            // The asset is stored on the controller before any check, so AdCallbacks.loadAd can
            // later show against it through manager.getAsset().
            getVideoManager().setAsset(asset);
            if (!AppodealUtils.canShowAds(activity)) {
                return false;
            }

            // Showing is refused while SDK initialization is running, while this controller is
            // already showing, or when the current segment is disabled.
            if (Appodeal.initStarted || getVideoManager().isShowing() || SegmentFilterManager.getInstance().getCurrentSegment().isDisabled()) {
                return false;
            }

            final VideoAd videoAd = getVideoManager().getCurrentAd();
            if (videoAd == null) {
                return false;
            }
            // The showing ad is recorded before the placement and load checks, so a later failure
            // still leaves it set; onClosed clears it.
            getVideoManager().setShowingAd(videoAd);

            getVideoManager().logEvent("Show", String.format("debugType: %s, isLoaded: %s, isLoading: %s, placement: '%s'", debugType, videoAd.isLoaded(), videoAd.isLoading(), asset.getName()));
            // The asset decides, for ad type 2 and this ad, whether its placement may show now.
            if (!asset.canShow(2, videoAd)) {
                return false;
            }

            // Any one of three states is enough: a normal load, a precache load, or a load made
            // for this placement name.
            if (!(videoAd.isLoaded() || videoAd.isPrecacheLoaded() || videoAd.isLoadedFor(asset.getName()))) {
                return false;
            }

            // The placement name is set on the ad before its ad unit is looked up by the same
            // name.
            videoAd.setPlacement(asset.getName());

            final VideoAdData videoAdData = videoAd.getAdUnit(asset.getName());
            if (videoAdData == null) return false;

            // This body runs after showAd has already returned true, so failures inside are only
            // logged and cannot change the result.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                        // Music volume is muted only when the ringer stream is already silent, and
                        // the previous level is saved so onClosed can restore it.
                        if (audio != null && AppodealSettings.muteVideosIfCallsMuted && audio.getStreamVolume(AudioManager.STREAM_RING) == 0) {
                            AppodealSettings.savedVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        }

                        // The placement and the show tracker are notified before the network show
                        // starts.
                        asset.onShown(2);
                        ShowTracker.onShow(2, videoAdData.getNetworkName());
                        videoAdData.show(activity, videoAd);

                    } catch (Exception e) {
                        Log.log(e);
                    }
                }
            });
            return true;

        } catch (Exception e) {
            Log.log(e);
        }

        return false;
    }

    /**
     * Empty subclass that only fixes the request type for the controller's generic parameters.
     */
    private static class ShowRequest extends AdRequest {}

    /**
     * Maps controller events for video ads onto InterstitialState, so video events reach the app
     * through the interstitial callbacks.
     */
    @VisibleForTesting
    public static class AdCallbacks extends FullscreenAdCallback<VideoAdData, VideoAd> {

        /**
         * Both request hooks schedule the next load with no delay and loaded false; the end of a
         * request sets precache true, the start sets it false.
         */
        @Override
        void onRequestEnd(VideoAd videoAd) {
            AdShowManager.updateAd(videoAd, 0, false, true);
        }

        @Override
        void onRequestStart(VideoAd videoAd) {
            AdShowManager.updateAd(videoAd, 0, false, false);
        }

        @Override
        protected void applyPrice(VideoAd videoAd, VideoAdData videoAdData) {
            super.applyPrice(videoAd, videoAdData);
            // Reference comparison: the current item is cleared only when it is the exact JSON
            // object of the new best ad, not an equal copy.
            if (videoAd.getCurrentItem() == videoAdData.getJson()) {
                videoAd.setCurrentItem(null);
            }
        }

        @Override
        protected void loadAd(VideoAd videoAd, VideoAdData videoAdData, boolean refilled) {
            super.loadAd(videoAd, videoAdData, refilled);

            // After a load, a finished ad whose unit was not closed is shown at once with the
            // asset last stored by showAd.
            if (!videoAdData.isClosed() && isFinished(videoAd)) {
                AdShowManager.show(Appodeal.activity, manager.getAsset());
            }
        }

        /**
         * Only reports the load to InterstitialState, passing whether it was a precache load;
         * super is not called.
         */
        @Override
        void performLoad(VideoAd videoAd, VideoAdData videoAdData) {
            InterstitialState.notifyLoaded(videoAdData.isPrecache());
        }

        @Override
        protected void onShowStart(VideoAd videoAd, VideoAdData videoAdData, Object ref) {
            // Marks the network as showing; onClosed clears the flag.
            videoAdData.getNetwork().setShowing(true);
        }

        @Override
        void onShown(VideoAd videoAd, VideoAdData adObject, Object ref) {
            InterstitialState.callbacks.onInterstitialShown();
            InterstitialState.notifyShown();
        }

        @Override
        void onClicked(@Nullable VideoAd ad, VideoAdData adObject, Object ref) {
            InterstitialState.callbacks.onInterstitialClicked();
        }

        @Override
        void onExpireNext(VideoAd ad, VideoAdData adObject) {
            InterstitialAd interstitialAd = InterstitialManager.getController().getCurrentAd();
            // Expiry is not reported while another interstitial is loaded and its controller is
            // not showing.
            if (interstitialAd != null && interstitialAd.isLoaded() && !InterstitialManager.getController().isShowing()) {
                return;
            }
            InterstitialState.callbacks.onInterstitialExpired();
            // With auto cache on, the loaded flag is cleared after the expiry callback.
            if (InterstitialState.autoCache) {
                InterstitialState.loaded = false;
            }
        }

        @Override
        protected void onShowCallback(VideoAd ad, VideoAdData adObject, AdTracker progress) {
            // The ProgressTask is constructed and discarded, so any work it does starts from its
            // constructor.
            new ProgressTask(progress);
        }

        @Override
        protected void onPostClose(VideoAd videoAd, VideoAdData videoAdData) {
            InterstitialState.callbacks.onInterstitialClosed();
        }

        @Override
        void onExpireCleanup(VideoAd videoAd, VideoAdData adObject) {
            // Expiry leads to a fresh load only when auto cache is on.
            if (manager.isAutoCacheEnabled()) {
                InterstitialState.refresh();
                manager.load(Appodeal.context);
            }
        }

        @Override
        protected void onClosed(VideoAd videoAd, VideoAdData videoAdData) {
            manager.setShowingAd(null);

            AudioManager audio = (AudioManager) Appodeal.context.getSystemService(Context.AUDIO_SERVICE);
            // Volume is put back only if music is still at 0 and a level was saved, with -1
            // meaning nothing saved. Example: saved 7, music still 0, so it is set to 7; if the
            // user raised music to 4 meanwhile, it stays 4.
            if (audio != null && AppodealSettings.muteVideosIfCallsMuted
                    && audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 && AppodealSettings.savedVolume != -1) {
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, AppodealSettings.savedVolume, 0);
            }
            // Reset on every close, restored or not, so a later close does not apply an old level.
            AppodealSettings.savedVolume = -1;

            // The showing flag set in onShowStart is cleared before the next ad is preloaded.
            videoAdData.getNetwork().setShowing(false);
            preloadNext(videoAd);
        }

        @Override
        void onRequestFailed(@Nullable VideoAd videoAd, @Nullable VideoAdData adObject) {
            InterstitialState.notifyLoadFailed();
        }

        @Override
        protected void onShowEnd(VideoAd ad) {
            // In auto cache mode, load again when there is no ad left to show
            if (!ad.isPrecache() && InterstitialState.autoCache) {
                VideoAd videoAd = manager.getCurrentAd();
                // No current ad, or one already shown, means nothing is left; precache ads never
                // reach this reload.
                if (videoAd == null || videoAd.isShown()) {
                    manager.load(Appodeal.context);
                }
            }
        }

        @Override
        protected void onFailAd(VideoAd ad, VideoAdData adObject, FailReason reason) {
            InterstitialState.refresh();
        }

        @Override
        protected void onFailed(@Nullable VideoAd ad, @Nullable VideoAdData videoAdData, boolean muteNotify) {
            Appodeal.releaseFullscreenLock(2);
            // The state is refreshed only for muted failures while the controller still holds ads.
            if (muteNotify && !manager.getAds().isEmpty()) {
                InterstitialState.refresh();
            }
        }

        private boolean isFinished(VideoAd videoAd) {
            return videoAd.isFinished();
        }

        @Override
        protected boolean isAdUsable(VideoAd videoAd, VideoAdData videoAdData) {
            // Skipped means the current item is the very object at index 0, compared by reference.
            // A finished ad is never usable; otherwise a skipped ad is usable even if super
            // rejects it. Example: items [A, B], current A, not finished, so usable.
            boolean isSkipped = videoAd.getItemCount() > 0 && videoAd.getItem(0) == videoAd.getCurrentItem();
            return !isFinished(videoAd) && (isSkipped || super.isAdUsable(videoAd, videoAdData));
        }

        @Override
        protected boolean canRequest(VideoAd videoAd) {
            // A new request is allowed only while no current item is set; applyPrice clears it
            // when it is the best ad's JSON.
            return videoAd.getCurrentItem() == null;
        }

        @Override
        protected boolean shouldNotify(VideoAd videoAd, VideoAdData videoAdData) {
            // Notifies when no current item is set, or when the current item's "id" string equals
            // the unit's id; with a current item set and a null unit, the result is false.
            return videoAd.getCurrentItem() == null || videoAdData != null && videoAd.getCurrentItem().optString("id").equals(videoAdData.getId());
        }

        @Override
        protected boolean isClickAllowed(VideoAd ad, VideoAdData adObject, Object data) {
            // Always false, so this check never allows a click.
            return false;
        }

    }

    /**
     * Video controller built by getVideoManager with the shared callbacks and the PlacementManager
     * singleton.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    static final class VideoAdManager extends AdController<VideoAdData, VideoAd, ShowRequest> {

        VideoAdManager(AdCallbackHandler<VideoAdData, VideoAd, ?> callback) {
            super(callback, new VideoAdParams(), PlacementManager.getInstance(), 2, 2, 3);
            // Assigned after super, so these values replace whatever AdController set.
            timeoutMultiplier = 1.1f;
            retryMultiplier = 1.4f;
        }

        @Override
        public boolean isAutoCacheEnabled() {
            // Auto cache follows the flag in InterstitialState, shared with the interstitial side.
            return InterstitialState.autoCache;
        }

        @Override
        protected void startLoader(Context context) {
            new VideoTasks.CacheTask(context).execute();
        }

        @Override
        protected void load(Context context, ShowRequest request) {
            // While initialization is running the request is dropped and only a load failure is
            // reported.
            if (Appodeal.initStarted) {
                InterstitialState.notifyLoadFailed();
            } else {
                super.load(context, request);
            }
        }

        @Override
        protected VideoAd createAd(ShowRequest request) {
            return new VideoAd(request);
        }

        @Override
        protected String getDisabledKey() {
            return "video_disabled";
        }

        @Override
        protected void trackAd(AdContext adContext, VideoAd ad) {
            AdEventTracker.track(adContext, ad, "mraid", "vast");
        }

        @Override
        protected VideoAdData buildAd(AdUnitProvider service, AdPlacement metaData) {
            return service.createVideoAd(metaData);
        }

        /**
         * The config is ignored for this ad type.
         */
        @Override
        protected void handleConfig(JSONObject cfg) {}

        @Override
        public void onActivityResumed(Activity activity) {
            // On resume, once initialized and with auto cache on, loads only when there is no
            // current ad or it has been shown, like onShowEnd.
            if (isInitialized() && isAutoCacheEnabled()) {
                VideoAd videoAd = getCurrentAd();
                if (videoAd == null || videoAd.isShown()) {
                    load(activity);
                }
            }
        }

        @Override
        public void showAd(VideoAd ad, VideoAdData adObject) {
            // Shows in Appodeal.activity, not in an activity passed by the caller.
            adObject.show(Appodeal.activity, ad);
        }

        @Override
        protected boolean shouldSkipLoad(VideoAd ad, int index) {
            // Special case for an ad with one item whose current item is the same object as the
            // item at index. Its "status" names a provider, and the load is skipped only when that
            // provider is found and is a precache provider; an empty status never skips. All other
            // cases go to super.
            if (ad.getItemCount() == 1 && ad.getCurrentItem() != null && ad.getCurrentItem() == ad.getItem(index)) {
                String status = ad.getCurrentItem().optString("status");
                if (TextUtils.isEmpty(status)) return false;

                AdUnitProvider service = getNetworks().find(status);
                return service != null && service.isPrecache();
            }
            return super.shouldSkipLoad(ad, index);
        }

        @Override
        protected boolean handleLoadResult(AdUnitProvider provider, JSONObject item, int index, String id, boolean precache) {
            // Precache providers may replace the ad at index only when more than one ad
            // exists and both it and the one before it exist.
            if (!precache && provider != null && provider.isPrecache()) {
                if (getAds().size() > 1) {
                    VideoAd newVideoAd = getAd(index);
                    VideoAd currentVideoAd = getAd(index - 1);
                    if (newVideoAd != null && currentVideoAd != null) {
                        VideoAdData currentAdObject = currentVideoAd.getBestAd();
                        if (currentAdObject != null) {
                            // The new ad takes the loaded item as its current item only when the
                            // id matches the previous ad's best unit; either way its next load is
                            // scheduled and true is returned without calling super.
                            if (id.equals(currentAdObject.getId())) {
                                newVideoAd.setCurrentItem(item);
                            }
                            AdShowManager.updateAd(newVideoAd, 0, false, false);
                            return true;
                        }
                    }
                }
            }
            return super.handleLoadResult(provider, item, index, id, precache);
        }

    }

}
