/*
 * Runs the mediation core through Appodeal's public calls, with every network in the test server's
 * waterfalls answered by FakeNetwork. setUp resets the static managers, callbacks, flags and
 * counters that outlive a test, installs the network names, and registers interstitial and
 * rewarded callbacks that append each event to events, whose order the tests assert. Time is
 * driven by the Robolectric main looper: await idles it in real time, while idleFor advances its
 * clock to fire delayed answers, load timeouts, retries and expiry. Expected unit ids, rewards and
 * eCPMs come from the server's configuration.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The mediation core's jobs through Appodeal's calls, with the networks of the stand-in server's
 * waterfalls answered by FakeNetwork: load, show, click, finish and close of each fullscreen type,
 * then the waterfall's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    private StubServer server;
    private Activity activity;
    /**
     * Callback events in arrival order; JUnit builds a new instance for each test method, so each
     * test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        System.setProperty("appodeal.server", server.getUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These statics outlive a test, so each one is reset before initialize; otherwise the last
        // test's controllers, callbacks and loaded state would carry over.
        InterstitialManager.controller = null;
        InterstitialManager.callbacks = null;
        AdShowManager.videoManager = null;
        AdShowManager.callbacks = null;
        RewardedVideoController.manager = null;
        RewardedVideoController.controller = null;
        Native.manager = null;
        Native.dispatcher = null;
        Native.nativeAdManager = null;
        Native.loadListener = null;
        Native.adsCount = 1;
        InterstitialState.autoCache = true;
        InterstitialState.loaded = false;
        Appodeal.initialized = false;
        Appodeal.isInitializing = false;
        Appodeal.initStarted = false;
        Appodeal.fullscreenShowCount.set(0);
        // Registers FakeNetwork under each network name the server's waterfalls use, and clears
        // its failing, silent and delay state.
        FakeNetwork.install("applovin", "facebook", "yandex", "appodeal", "vungle", "mintegral", "tapjoy", "my_target");
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            public void onInterstitialLoaded(boolean isPrecache) {
                events.add("loaded");
            }

            public void onInterstitialFailedToLoad() {
                events.add("failed");
            }

            public void onInterstitialShown() {
                events.add("shown");
            }

            public void onInterstitialClicked() {
                events.add("clicked");
            }

            public void onInterstitialClosed() {
                events.add("closed");
            }

            public void onInterstitialExpired() {
                events.add("expired");
            }
        });
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            public void onRewardedVideoLoaded(boolean isPrecache) {
                events.add("rewarded loaded");
            }

            public void onRewardedVideoFailedToLoad() {
                events.add("rewarded failed");
            }

            public void onRewardedVideoShown() {
                events.add("rewarded shown");
            }

            public void onRewardedVideoFinished(double amount, String currency) {
                // The amount and currency go into the event text, so a test can check the
                // placement's reward, as in "rewarded finished 10.0 coins".
                events.add("rewarded finished " + amount + " " + currency);
            }

            public void onRewardedVideoClosed(String placement) {
                events.add("rewarded closed " + placement);
            }

            public void onRewardedVideoExpired() {
                events.add("rewarded expired");
            }

            public void onRewardedVideoClicked() {
                events.add("rewarded clicked");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // With no names, install empties the registry and clears FakeNetwork's statics for the
        // next test.
        FakeNetwork.install();
        server.stop();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of idle plus a 10 ms sleep, about 5 s, after which the final assert
        // reports a timeout if the condition still fails.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    private void awaitEvent(final String event) throws Exception {
        await(() -> events.contains(event));
    }

    private void initialize(int adTypes) throws Exception {
        Appodeal.initialize(activity, "app-key", adTypes);
        await(() -> Appodeal.initialized);
    }

    /**
     * Running total, because takeRequest removes each path it returns; loadRequests() adds to it
     * rather than counting from zero.
     */
    private int loadRequests;

    /** The "/load" requests the server received so far. */
    private int loadRequests() throws Exception {
        // Drains every request the server has logged so far without waiting, counting the paths
        // that start with /load.
        for (String path; (path = server.takeRequest(0)) != null; ) {
            if (path.startsWith("/load")) loadRequests++;
        }
        return loadRequests;
    }

    private String bestUnit(AdController manager) {
        // The id of the current ad's best loaded object, or null when none has loaded; the manager
        // must already have a current ad.
        AdObject best = manager.getCurrentAd().getBestAd();
        return best != null ? best.getId() : null;
    }

    @Test
    public void interstitialLoadsShowsAndReports() throws Exception {
        initialize(Appodeal.INTERSTITIAL);
        awaitEvent("loaded");
        assertTrue(Appodeal.isLoaded(Appodeal.INTERSTITIAL));
        assertEquals("al-interstitial", bestUnit(InterstitialManager.getController()));

        assertTrue(Appodeal.show(activity, 1));
        awaitEvent("shown");
        FakeNetwork.shownInterstitial.click();
        FakeNetwork.shownInterstitial.close();
        // Only the first four events are compared, since the next interstitial's loaded event may
        // arrive later; the full list is the failure message.
        assertEquals(events.toString(), "[loaded, shown, clicked, closed]", events.subList(0, 4).toString());
        await(() -> server.getLastBody("/click") != null);
        assertEquals("al-interstitial", server.getLastBody("/show").getString("ad_id"));
        assertEquals("interstitial", server.getLastBody("/click").getString("type"));
        // The next one loads while the first is on screen.
        await(() -> events.lastIndexOf("loaded") > 0);
        // The shown ad's request differs from the controller's current ad, so a new ad object was
        // created while the first was open.
        assertNotEquals(FakeNetwork.shownInterstitial.ad, InterstitialManager.getController().getCurrentAd());
    }

    @Test
    public void anAdLoadedWhileTheInterstitialOpensLeavesTheShownAdInPlace() throws Exception {
        // al-interstitial answers 100 ms late and show waits for display(), so al's load lands
        // after show is called but before shown is reported.
        FakeNetwork.delays.put("al-interstitial", 100L);
        FakeNetwork.deferShow = true;
        initialize(Appodeal.INTERSTITIAL);
        awaitEvent("loaded");
        assertTrue(Appodeal.show(activity, 1));
        await(() -> FakeNetwork.shownInterstitial != null);
        // Advancing the looper clock 100 ms delivers the delayed al-interstitial answer while the
        // show is still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        FakeNetwork.shownInterstitial.display();
        // The shown ad's best is still fb-interstitial, the unit that had loaded, so the late al
        // answer did not swap the ad on screen.
        assertEquals("fb-interstitial", FakeNetwork.shownInterstitial.ad.getBestAd().getId());
        awaitEvent("shown");
    }

    @Test
    public void interstitialVideoLoadsShowsAndReports() throws Exception {
        initialize(Appodeal.INTERSTITIAL);
        // Polls the video manager directly, since the interstitial callbacks don't say which of
        // the two fullscreen managers loaded.
        await(() -> AdShowManager.getVideoManager().getCurrentAd() != null && AdShowManager.getVideoManager().getCurrentAd().isLoaded());
        assertEquals("vu-video", bestUnit(AdShowManager.getVideoManager()));

        assertTrue(Appodeal.show(activity, 2));
        await(() -> FakeNetwork.shownVideo != null);
        FakeNetwork.shownVideo.close();
        // Positions are compared rather than the exact list, so extra events from the interstitial
        // loading alongside don't break the check.
        assertTrue(events.toString(), events.indexOf("shown") > events.indexOf("loaded"));
        assertTrue(events.toString(), events.indexOf("closed") > events.indexOf("shown"));
        await(() -> server.getLastBody("/show") != null);
        assertEquals("video", server.getLastBody("/show").getString("type"));
    }

    @Test
    public void rewardedVideoFinishesWithThePlacementsReward() throws Exception {
        initialize(Appodeal.REWARDED_VIDEO);
        awaitEvent("rewarded loaded");
        assertEquals("tj-rewarded", bestUnit(RewardedVideoController.getManager()));

        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO));
        await(() -> FakeNetwork.shownVideo != null);
        FakeNetwork.shownVideo.finish();
        FakeNetwork.shownVideo.close();
        // The finish event carries the placement's reward of 10.0 coins and close carries the
        // placement name default, both taken from the server's config.
        assertEquals(events.toString(), "[rewarded loaded, rewarded shown, rewarded finished 10.0 coins, rewarded closed default]",
                events.subList(0, 4).toString());
        await(() -> server.getLastBody("/finish") != null);
        assertEquals("tj-rewarded", server.getLastBody("/finish").getString("ad_id"));
    }

    @Test
    public void aFailedAdUnitGivesWayToTheNextOne() throws Exception {
        // With the first rewarded unit failing, the next unit mt-rewarded must win within the same
        // waterfall: no failed callback and only one /load request.
        FakeNetwork.failing.add("tj-rewarded");
        initialize(Appodeal.REWARDED_VIDEO);
        awaitEvent("rewarded loaded");
        assertEquals("mt-rewarded", bestUnit(RewardedVideoController.getManager()));
        assertFalse(events.contains("rewarded failed"));
        assertEquals(1, loadRequests());
    }

    @Test
    public void theBestEcpmWinsAmongAdUnitsLoadedTogether() throws Exception {
        // fb answers at once and al 200 ms later from the same waterfall, so fb is best first;
        // once al's answer lands, al takes over with eCPM 2.5.
        FakeNetwork.delays.put("al-interstitial", 200L);
        initialize(1);
        await(() -> "fb-interstitial".equals(bestUnit(InterstitialManager.getController())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("al-interstitial", bestUnit(InterstitialManager.getController()));
        assertEquals(2.5, Appodeal.getPredictedEcpm(1), 0);
        // The better unit replaces the best without a second loaded callback.
        assertEquals(1, events.stream().filter("loaded"::equals).count());
    }

    @Test
    public void aSilentAdUnitTimesOutAndTheNextLoads() throws Exception {
        // tj-rewarded never answers; the test waits until its load is pending, then advances 10 s
        // of looper time so the load times out and mt-rewarded loads.
        FakeNetwork.silent.add("tj-rewarded");
        initialize(Appodeal.REWARDED_VIDEO);
        await(() -> RewardedVideoController.getManager().getCurrentAd() != null
                && RewardedVideoController.getManager().getCurrentAd().hasPendingLoads());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        awaitEvent("rewarded loaded");
        assertEquals("mt-rewarded", bestUnit(RewardedVideoController.getManager()));
    }

    @Test
    public void anExpiredAdIsReportedAndReplaced() throws Exception {
        initialize(Appodeal.REWARDED_VIDEO);
        awaitEvent("rewarded loaded");
        VideoAd expired = RewardedVideoController.getManager().getCurrentAd();
        // 3601 s of looper time, just over an hour, is expected to expire the ad: the expired
        // callback fires, the old ad is unloaded, and a second /load brings a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3601));
        awaitEvent("rewarded expired");
        assertFalse(expired.isLoaded());
        await(() -> RewardedVideoController.getManager().getCurrentAd() != expired
                && RewardedVideoController.getManager().getCurrentAd().isLoaded());
        assertEquals(2, loadRequests());
    }

    @Test
    public void aWaterfallThatAllFailsIsRetried() throws Exception {
        // Every rewarded unit fails, so the one waterfall ends in the failed callback; after
        // clearing failures, 10 s of looper time must bring a retry with a second /load.
        FakeNetwork.failing.add("tj-rewarded");
        FakeNetwork.failing.add("mt-rewarded");
        FakeNetwork.failing.add("own-rewarded");
        initialize(Appodeal.REWARDED_VIDEO);
        awaitEvent("rewarded failed");
        assertEquals(1, loadRequests());
        FakeNetwork.failing.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        awaitEvent("rewarded loaded");
        assertEquals(2, loadRequests());
    }

    @Test
    public void aCacheWithoutAutoCacheStillReportsLoadedAndFailed() throws Exception {
        // With auto cache off, initialize leaves no current ad, and each cache call starts a load
        // that reports loaded or failed.
        Appodeal.setAutoCache(Appodeal.REWARDED_VIDEO, false);
        initialize(Appodeal.REWARDED_VIDEO);
        assertNull(RewardedVideoController.getManager().getCurrentAd());
        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO);
        awaitEvent("rewarded loaded");

        FakeNetwork.failing.add("tj-rewarded");
        // Destroying the loaded ad lets the second cache call start a fresh load, which the test
        // expects to end in the failed callback.
        RewardedVideoController.getManager().getCurrentAd().destroy();
        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO);
        awaitEvent("rewarded failed");
    }

    @Test
    public void aCacheAskedForDuringInitializationLoadsWithTheInitConfig() throws Exception {
        Appodeal.setAutoCache(Appodeal.REWARDED_VIDEO, false);
        // cache is called before initialize has finished; the test expects that load to run once
        // the init config arrives and to report loaded.
        Appodeal.initialize(activity, "app-key", Appodeal.REWARDED_VIDEO);
        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO);
        awaitEvent("rewarded loaded");
    }

    @Test
    public void theInterstitialFailsOnlyWhenTheVideoFailsToo() throws Exception {
        // All four interstitial units fail while vu-video answers 100 ms late, so the interstitial
        // waterfall ends before the video has answered.
        for (String unit : new String[]{"al-interstitial", "fb-interstitial", "yx-interstitial", "own-interstitial"}) {
            FakeNetwork.failing.add(unit);
        }
        FakeNetwork.delays.put("vu-video", 100L);
        initialize(Appodeal.INTERSTITIAL);
        await(() -> InterstitialManager.getController().getCurrentAd() != null && !InterstitialManager.getController().isLoading());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The video's late load gives the interstitial callbacks a loaded event, and no failed
        // event may have come from the interstitial's own failures.
        awaitEvent("loaded");
        assertFalse(events.toString(), events.contains("failed"));

        for (String unit : new String[]{"vu-video", "mi-video", "own-video"}) {
            FakeNetwork.failing.add(unit);
        }
        FakeNetwork.delays.clear();
        events.clear();
        // Resets the shared loaded flag and destroys the video before reloading it with all its
        // units failing, so failed is reported this time.
        InterstitialState.loaded = false;
        AdShowManager.getVideoManager().getCurrentAd().destroy();
        AdShowManager.getVideoManager().load(activity);
        awaitEvent("failed");
    }
}
