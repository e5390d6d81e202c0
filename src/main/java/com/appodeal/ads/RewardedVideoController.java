/*
 * Loads, caches and shows rewarded and non-skippable video ads through two lazily built objects.
 * The first is a RewardedVideoManager that creates and caches VideoAd objects. The second is a
 * VideoController that receives their lifecycle events. requestAd wraps its options in a
 * ShowRequest for the manager. showRewarded runs a series of gates on the manager's current ad and
 * then posts the display to the UI thread. The controller's overrides cast the generic
 * AdObject2/AdObject pairs to VideoAd/VideoAdData and forward them to typed helpers, which fire
 * the listener wrappers, restore muted audio and trigger recaching. Shared static state includes
 * ruUrl and maxDuration from server config and AppodealSettings.savedVolume, which passes between
 * show and close.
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
import com.appodeal.ads.utils.ShowTracker;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.RewardTracker;
import com.appodeal.ads.utils.progress.ProgressTask;
import com.appodeal.ads.utils.tracker.AdTracker;

import org.json.JSONObject;

public final class RewardedVideoController {

    /**
     * Every controller event except a click is sent to both wrappers; clicks reach only the
     * rewarded one.
     */
    static RewardedVideoCallbacks rewardedVideoCallbacks = new RewardedVideoCallbackWrapper();
    static NonSkippableVideoCallbacks nonSkippableCallbacks = new NonSkippableVideoCallbackWrapper();

    /**
     * Filled from the "ru" config key only while still null, so the first value wins; when set,
     * notifyFinished creates a RewardTracker.
     */
    public static String ruUrl = null;

    /**
     * Replaced by "max_duration" from config when the key exists; optInt falls back to 0 if that
     * value is not an integer.
     */
    public static int maxDuration = 90000;

    /**
     * VideoController methods read the static manager directly, so getManager must have run before
     * the controller receives events.
     */
    @VisibleForTesting
    public static VideoController controller;
    @VisibleForTesting
    static RewardedVideoManager manager;

    /**
     * The raw RewardedVideoManager is cast to the parameterised AdController type, hence the
     * unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    public static AdController<VideoAdData, VideoAd, ShowRequest> getManager() {
        if (manager == null) {
            manager = new RewardedVideoManager(getController());
        }
        return manager;
    }

    public static AdCallbackHandler<VideoAdData, VideoAd, Object> getController() {
        if (controller == null) {
            controller = new VideoController();
        }
        return controller;
    }

    /**
     * Each call builds a fresh request carrying all four flags, and the manager decides what to
     * load.
     */
    static void requestAd(Context context, String placement, boolean showOnLoad, boolean loadNew, boolean precache) {
        ShowRequest request = (ShowRequest) new ShowRequest()
                .setPlacementName(placement)
                .setShowOnLoad(showOnLoad)
                .setLoadNew(loadNew)
                .setPrecache(precache);
        getManager().load(context, request);
    }

    /**
     * The last two parameters reach loadNext in swapped order (precache before loaded); callers
     * such as cacheAdForced pass precache=true.
     */
    public static void cacheAd(VideoAd ad, int delay, boolean loaded, boolean precache) {
        getManager().loadNext(ad, delay, precache, loaded);
    }

    /**
     * Returns whatever the ShowTask's execute returns for this activity and asset.
     */
    static boolean show(Activity activity, AdAsset asset) {
        return new RewardedVideoTasks.ShowTask(activity).setAsset(asset).execute();
    }

    /**
     * Returns true as soon as the display is posted, before it runs, and exceptions thrown on the
     * UI thread are only logged. Every refused or failing path returns false.
     */
    static boolean showRewarded(final Activity activity, final AdAsset asset, String debugType) {
        try {
            if (!getManager().isInitialized()) {
                getManager().logEvent("Show Failed", "isn't initialized");
                return false;
            }
            // The lock is taken before the remaining gates, and VideoController.releaseLock frees
            // it when onFailed fires.
            Appodeal.lockFullscreenShow(Appodeal.REWARDED_VIDEO);
            // The asset is stored before any gate, so getRewardedPrice and getRewardedCurrency
            // reflect this placement even when the show is refused.
            getManager().setAsset(asset);
            // Refused while SDK initialisation is in progress, while another video is showing, or
            // when the current segment is disabled.
            if (!AppodealUtils.canShowAds(activity) || Appodeal.initStarted || getManager().isShowing()
                    || SegmentFilterManager.getInstance().getCurrentSegment().isDisabled()) {
                return false;
            }
            final VideoAd ad = getManager().getCurrentAd();
            if (ad == null) {
                return false;
            }
            // The ad is marked as showing before the placement check; endPlayback clears it with
            // setShowingAd(null).
            getManager().setShowingAd(ad);
            getManager().logEvent("Show", String.format("debugType: %s, isLoaded: %s, isLoading: %s, placement: '%s'",
                    debugType, ad.isLoaded(), ad.isLoading(), asset.getName()));

            if (!asset.canShow(Appodeal.REWARDED_VIDEO, ad)) {
                return false;
            }
            // The ad counts as ready if it is loaded at all, is already showing, or is loaded for
            // this placement name.
            if (ad.isLoaded() || ad.isShowing() || ad.isLoadedFor(asset.getName())) {
                // Setting the placement here makes notifyClosed later report this placement name
                // to the listeners.
                ad.setPlacement(asset.getName());
                final VideoAdData data = ad.getAdUnit(asset.getName());
                if (data == null) {
                    return false;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Mute the music stream while the ringer is silent; the level is restored on close
                            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                            // The music stream is muted only while the ringer is at zero. The previous
                            // music level goes into AppodealSettings.savedVolume for endPlayback
                            // to restore.
                            if (audioManager != null && AppodealSettings.muteVideosIfCallsMuted && audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
                                // Example: ringer 0 and music 7 store 7 and mute; otherwise
                                // savedVolume keeps -1, the value endPlayback treats as nothing to
                                // restore.
                                AppodealSettings.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                            }
                            // The asset and ShowTracker are notified before data.show starts the
                            // network's display.
                            asset.onShown(Appodeal.REWARDED_VIDEO);
                            ShowTracker.onShow(Appodeal.REWARDED_VIDEO, data.getNetworkName());
                            data.show(activity, ad);
                        } catch (Exception e) {
                            Log.log(e);
                        }
                    }
                });
                return true;
            }
        } catch (Exception e) {
            Log.log(e);
        }
        return false;
    }

    /**
     * Both reward getters read the asset last stored on the manager, normally by showRewarded.
     */
    public static double getRewardedPrice() {
        return getManager().getAsset().getRewardAmount();
    }

    public static String getRewardedCurrency() {
        return getManager().getAsset().getRewardCurrency();
    }

    /**
     * The request type for this ad kind; createAd casts each incoming AdRequest to it.
     */
    static class ShowRequest extends AdRequest {
    }

    /**
     * Adapts the generic AdController to video ads, and each abstract override casts and delegates
     * to a typed helper below.
     */
    @VisibleForTesting
    static final class RewardedVideoManager extends AdController {

        RewardedVideoManager(AdCallbackHandler<VideoAdData, VideoAd, ?> controller) {
            super(controller, new RewardedVideoAdParams(), PlacementManager.getInstance(), Appodeal.REWARDED_VIDEO);
        }

        @Override
        protected void startLoader(Context context) {
            new RewardedVideoTasks.LoadTask(context).start();
        }

        @Override
        protected String getDisabledKey() {
            return null;
        }

        /**
         * Every ad built here is flagged cached.
         */
        protected VideoAd createVideoAd(ShowRequest request) {
            VideoAd ad = new VideoAd(request);
            ad.setCached(true);
            return ad;
        }

        protected void trackEvents(AdContext adContext, VideoAd ad) {
            AdEventTracker.track(adContext, ad, "mraid", "vast");
        }

        /**
         * Returns null when the provider cannot create a unit; only non-null data is flagged
         * cached.
         */
        protected VideoAdData getAdData(AdUnitProvider provider, AdPlacement placement) {
            VideoAdData data = provider.createRewardedVideoAd(placement);
            if (data != null) {
                data.setCached(true);
            }
            return data;
        }

        @Override
        protected void handleConfig(JSONObject data) {
            if (data.has("max_duration")) {
                maxDuration = data.optInt("max_duration", 0);
            }
            if (ruUrl == null && data.has("ru")) {
                ruUrl = AppodealUtils.getString(data, "ru");
            }
        }

        /**
         * Shows on the global Appodeal.activity, not on an activity passed by the caller.
         */
        public void showAd(VideoAd ad, VideoAdData data) {
            data.show(Appodeal.activity, ad);
        }

        /**
         * With auto-cache on and the manager initialised, resuming an activity reloads when there
         * is no current ad or it has expired.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            if (isAutoCacheEnabled() && isInitialized()) {
                VideoAd ad = (VideoAd) getCurrentAd();
                if (ad == null || ad.isExpired()) {
                    load(activity);
                }
            }
        }

        /**
         * In mode 1, when the current item is the i-th item, the ad is usable only if the network
         * named by the item's "status" field is registered and available. An empty status gives
         * false, and every other case defers to the base check.
         */
        protected boolean canUseVideoAd(VideoAd ad, int i) {
            if (ad.getMode() == 1 && ad.getCurrentItem() != null && ad.getCurrentItem() == ad.getItem(i)) {
                String networkName = ad.getCurrentItem().optString("status");
                if (TextUtils.isEmpty(networkName)) {
                    return false;
                }
                AdUnitProvider provider = getNetworks().find(networkName);
                return provider != null && provider.isAvailable();
            } else {
                return super.checkAdUsable(ad, i);
            }
        }

        @Override
        protected boolean handleLoadResult(AdUnitProvider provider, JSONObject item, int index, String id, boolean precache) {
            // A successful response for a following ad is attached to it and cached right away
            if (!precache && provider != null && provider.isAvailable() && getAds().size() > 1) {
                // Example: with three ads and index 2, the result is compared with ad 1's best ad.
                VideoAd ad = (VideoAd) getAd(index);
                VideoAd prev = (VideoAd) getAd(index - 1);
                if (ad != null && prev != null && prev.getBestAd() != null) {
                    // Here the id argument is compared with the previous ad's data id, so it
                    // must be non-null on this path. The JSON is attached only when the ids match,
                    // but the ad is cached and true returned either way.
                    if (id.equals(prev.getBestAd().getId())) {
                        ad.setCurrentItem(item);
                    }
                    cacheAd(ad, 0, false, false);
                    return true;
                }
            }
            // Precache loads, single-ad lists and unavailable providers fall through to the base
            // handling.
            return super.handleLoadResult(provider, item, index, id, precache);
        }

        @Override
        public void showAd(AdObject2 ad, AdObject adObject) {
            showAd((VideoAd) ad, (VideoAdData) adObject);
        }

        @Override
        protected AdObject buildAd(AdUnitProvider provider, AdPlacement placement) {
            return getAdData(provider, placement);
        }

        @Override
        protected boolean checkAdUsable(AdObject2 ad, int i) {
            return canUseVideoAd((VideoAd) ad, i);
        }

        @Override
        protected void trackAd(AdContext adContext, AdObject2 ad) {
            trackEvents(adContext, (VideoAd) ad);
        }

        @Override
        protected AdObject2 createAd(AdRequest request) {
            return createVideoAd((ShowRequest) request);
        }
    }

    /**
     * Receives lifecycle events for video ads and turns them into listener callbacks, audio
     * restore and recaching.
     */
    @VisibleForTesting
    public static class VideoController extends FullscreenAdCallback {

        void notifyShown(VideoAd ad, VideoAdData adData) {
            rewardedVideoCallbacks.onRewardedVideoShown();
            nonSkippableCallbacks.onNonSkippableVideoShown();
        }

        /**
         * Marks the network as showing. For a non-cached ad with auto-cache on, it starts loading
         * a replacement when none is current or the current one has expired.
         */
        void startPlayback(VideoAd ad, VideoAdData data) {
            data.getNetwork().setShowing(true);
            if (!ad.isCached() && manager.isAutoCacheEnabled()) {
                VideoAd nextAd = (VideoAd) manager.getCurrentAd();
                if (nextAd == null || nextAd.isExpired()) {
                    manager.load(Appodeal.context);
                }
            }
        }

        /**
         * Volume is restored only if music is still at 0 and a level was saved, so a level the
         * user changed during playback is kept. Example: a saved 7 with music at 0 sets music back
         * to 7, then savedVolume returns to -1.
         */
        protected void endPlayback(VideoAd ad, VideoAdData data) {
            manager.setShowingAd(null);
            // Restore the music volume saved when the video was shown
            AudioManager audioManager = (AudioManager) Appodeal.context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && AppodealSettings.muteVideosIfCallsMuted &&
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 &&
                    AppodealSettings.savedVolume != -1) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AppodealSettings.savedVolume, 0);
            }
            AppodealSettings.savedVolume = -1;
            data.getNetwork().setShowing(false);
            // Runs after the network is marked not showing, so the next load does not see a video
            // in progress.
            preloadNext(ad);
        }

        protected void notifyClosed(VideoAd ad, VideoAdData data) {
            rewardedVideoCallbacks.onRewardedVideoClosed(ad.getPlacement());
            nonSkippableCallbacks.onNonSkippableVideoClosed(ad.getPlacement());
        }

        /**
         * After the base load, an ad that is already finished, with data not closed, is shown
         * again at once with the manager's asset.
         */
        protected void afterLoad(VideoAd ad, VideoAdData data, boolean refilled) {
            super.loadAd(ad, data, refilled);
            if (!data.isClosed() && hasBeenWatched(ad)) {
                RewardedVideoController.show(Appodeal.activity, manager.getAsset());
            }
        }

        /**
         * Only releases the fullscreen lock taken in showRewarded; the arguments and muteNotify
         * are unused.
         */
        protected void releaseLock(@Nullable VideoAd ad, @Nullable VideoAdData data, boolean muteNotify) {
            Appodeal.releaseFullscreenLock(Appodeal.REWARDED_VIDEO);
        }

        void notifyClicked(@Nullable VideoAd ad, VideoAdData data) {
            rewardedVideoCallbacks.onRewardedVideoClicked();
        }

        void notifyLoadedCallbacks(VideoAd ad, VideoAdData data) {
            rewardedVideoCallbacks.onRewardedVideoLoaded(data.isPrecache());
            nonSkippableCallbacks.onNonSkippableVideoLoaded(data.isPrecache());
        }

        /**
         * Reached from onRequestStart with precache false; cacheAdForced is reached from
         * onRequestEnd with precache true.
         */
        void cacheAd(VideoAd ad) {
            RewardedVideoController.cacheAd(ad, 0, false, false);
        }

        void cacheAdForced(VideoAd ad) {
            RewardedVideoController.cacheAd(ad, 0, false, true);
        }

        /**
         * The RewardTracker is created only when ruUrl is set and a context exists; the reward
         * amount and currency come from the manager's current asset.
         */
        protected void notifyFinished(VideoAd ad, VideoAdData data) {
            if (ruUrl != null) {
                Context context = Appodeal.context;
                if (context != null) {
                    String userId = UserSettingsFactory.get(context).getUserId();
                    new RewardTracker(ad, userId);
                }
            }
            rewardedVideoCallbacks.onRewardedVideoFinished(getRewardedPrice(), getRewardedCurrency());
            nonSkippableCallbacks.onNonSkippableVideoFinished();
        }

        void notifyFailedToLoad(@Nullable VideoAd ad, @Nullable VideoAdData adData) {
            rewardedVideoCallbacks.onRewardedVideoFailedToLoad();
            nonSkippableCallbacks.onNonSkippableVideoFailedToLoad();
        }

        /**
         * Called from onExpireCleanup, and reloads only when auto-cache is on.
         */
        void retryCache(VideoAd ad, VideoAdData data) {
            if (manager.isAutoCacheEnabled()) {
                manager.load(Appodeal.context);
            }
        }

        void notifyExpired(VideoAd ad, VideoAdData data) {
            rewardedVideoCallbacks.onRewardedVideoExpired();
            nonSkippableCallbacks.onNonSkippableVideoExpired();
        }

        private boolean hasBeenWatched(VideoAd ad) {
            return ad.isFinished();
        }

        /**
         * Usable means not yet watched, plus one of these: the current item is the first item, the
         * data is precache, the data is closed, or the manager judges it sufficient. The base
         * check must also pass.
         */
        protected boolean isUsable(VideoAd ad, VideoAdData data) {
            return !hasBeenWatched(ad) &&
                    (ad.getItem(0) == ad.getCurrentItem() || data.isPrecache() || data.isClosed() || manager.isAdSufficient(ad, data))
                    && super.isAdUsable(ad, data);
        }

        /**
         * Through canRequest, a new request is allowed only when the ad holds no current item.
         */
        protected boolean isEmptyAd(VideoAd ad) {
            return ad.getCurrentItem() == null;
        }

        /**
         * True when there is no current item; otherwise the item's "id" must equal the data id,
         * and null data gives false.
         */
        protected boolean isSameAd(VideoAd ad, VideoAdData data) {
            return ad.getCurrentItem() == null || data != null && ad.getCurrentItem().optString("id").equals(data.getId());
        }

        /**
         * Runs the base price step, then drops the current item only if it is the same JSON object
         * as the data's, by reference.
         */
        protected void clearAdJson(VideoAd ad, VideoAdData data) {
            super.applyPrice(ad, data);
            if (ad.getCurrentItem() == data.getJson()) {
                ad.setCurrentItem(null);
            }
        }

        /**
         * The ProgressTask is constructed with the tracker and not kept.
         */
        protected void handleCallback(VideoAd ad, VideoAdData data, AdTracker callback) {
            new ProgressTask(callback);
        }

        /**
         * Clicks are never allowed by this check.
         */
        protected boolean isClickAllowedFor(VideoAd ad, VideoAdData data, Object event) {
            return false;
        }

        /**
         * The overrides below only cast and forward: show start, show, finish and close go to the
         * playback and notify helpers.
         */
        @Override
        void onClicked(@Nullable AdObject2 ad, AdObject adObject, Object ref) {
            notifyClicked((VideoAd) ad, (VideoAdData) adObject);
        }

        @Override
        protected void onShowStart(AdObject2 ad, AdObject adObject, Object ref) {
            startPlayback((VideoAd) ad, (VideoAdData) adObject);
        }

        @Override
        protected void onFinishDone(AdObject2 ad, AdObject adObject, Object ref) {
            notifyFinished((VideoAd) ad, (VideoAdData) adObject);
        }

        @Override
        void onShown(AdObject2 ad, AdObject adObject, Object ref) {
            notifyShown((VideoAd) ad, (VideoAdData) adObject);
        }

        @Override
        protected boolean isClickAllowed(AdObject2 ad, AdObject adObject, Object event) {
            return isClickAllowedFor((VideoAd) ad, (VideoAdData) adObject, event);
        }

        @Override
        protected void onShowCallback(AdObject2 ad, AdObject data, AdTracker callback) {
            handleCallback((VideoAd) ad, (VideoAdData) data, callback);
        }

        @Override
        protected void onPostClose(AdObject2 ad, AdObject adObject) {
            notifyClosed((VideoAd) ad, (VideoAdData) adObject);
        }

        @Override
        protected void onClosed(AdObject2 ad, AdObject adObject) {
            endPlayback((VideoAd) ad, (VideoAdData) adObject);
        }

        @Override
        protected boolean shouldNotify(AdObject2 ad, AdObject adObject) {
            return isSameAd((VideoAd) ad, (VideoAdData) adObject);
        }

        @Override
        void onExpireNext(AdObject2 ad, AdObject adObject) {
            notifyExpired((VideoAd) ad, (VideoAdData) adObject);
        }

        @Override
        void onExpireCleanup(AdObject2 ad, AdObject adObject) {
            retryCache((VideoAd) ad, (VideoAdData) adObject);
        }

        @Override
        void onRequestFailed(@Nullable AdObject2 ad, @Nullable AdObject adObject) {
            notifyFailedToLoad((VideoAd) ad, (VideoAdData) adObject);
        }

        /**
         * A finished request caches with precache true, while a starting request caches with
         * precache false.
         */
        @Override
        void onRequestEnd(AdObject2 ad) {
            cacheAdForced((VideoAd) ad);
        }

        @Override
        void onRequestStart(AdObject2 ad) {
            cacheAd((VideoAd) ad);
        }

        @Override
        protected void onFailed(@Nullable AdObject2 ad, @Nullable AdObject adObject, boolean muteNotify) {
            releaseLock((VideoAd) ad, (VideoAdData) adObject, muteNotify);
        }

        @Override
        protected void loadAd(AdObject2 ad, AdObject adObject, boolean refilled) {
            afterLoad((VideoAd) ad, (VideoAdData) adObject, refilled);
        }

        @Override
        void performLoad(AdObject2 ad, AdObject adObject) {
            notifyLoadedCallbacks((VideoAd) ad, (VideoAdData) adObject);
        }

        /**
         * Tied to isEmptyAd, so an ad already holding a current item is not requested again.
         */
        @Override
        protected boolean canRequest(AdObject2 ad) {
            return isEmptyAd((VideoAd) ad);
        }

        @Override
        protected boolean isAdUsable(AdObject2 ad, AdObject adObject) {
            return isUsable((VideoAd) ad, (VideoAdData) adObject);
        }

        /**
         * The price hook also clears the consumed JSON item through clearAdJson.
         */
        @Override
        protected void applyPrice(AdObject2 ad, AdObject adObject) {
            clearAdJson((VideoAd) ad, (VideoAdData) adObject);
        }
    }
}
