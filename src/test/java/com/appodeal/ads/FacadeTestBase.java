package com.appodeal.ads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.appodeal.ads.placements.SegmentFilterManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stand-in server, points the SDK at it, and gives each test a facade that has not
 * been initialized yet.
 */
abstract class FacadeTestBase {
    StubServer server;
    Activity activity;

    /**
     * The SDK keeps its managers and init flags in static fields, which outlive a test instance.
     * They are cleared here so each test starts uninitialized.
     */
    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        // The server URL has to be in place before initialize, which reads it from this property.
        System.setProperty("appodeal.server", server.getUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialManager.controller = null;
        AdShowManager.videoManager = null;
        RewardedVideoController.manager = null;
        BannerController.manager = null;
        MrecController.manager = null;
        Native.manager = null;
        Appodeal.initialized = false;
        Appodeal.isInitializing = false;
        Appodeal.initStarted = false;
        Appodeal.context = null;
    }

    @After
    public void stopServer() throws Exception {
        // No init answer of this test may reach the next one.
        await(() -> !Appodeal.isInitializing);
        // Resets the "vip" segment, since a test may have changed it.
        SegmentFilterManager.set("vip", false);
        server.stop();
        System.clearProperty("appodeal.server");
    }

    void initialize(int adTypes, boolean consent) throws Exception {
        Appodeal.initialize(activity, "test-app-key", adTypes, consent);
        await(() -> Appodeal.initialized);
    }

    /**
     * Polls every 10 ms, running pending main looper tasks each round, and fails once 10 s have
     * passed.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The body of the next load request for the ad type, skipping others. */
    JSONObject awaitLoad(String adType) throws Exception {
        JSONObject load;
        // Skips load bodies of other ad types. On timeout this gives null instead of looping
        // forever.
        while ((load = awaitBody("/load")) != null && !adType.equals(load.optString("type"))) {
        }
        return load;
    }

    JSONObject awaitBody(String path) throws Exception {
        return awaitBody(path, 10000);
    }

    /** The body of the next request to the path; null when none comes within the time. */
    JSONObject awaitBody(String path, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject body = server.takeBody(path, 10);
            if (body != null) return body;
        }
        return null;
    }
}
