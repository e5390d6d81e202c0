package com.appodeal.ads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/**
 * Starts the stand-in server and a host activity, gives each test new banner, MREC and native
 * managers, and waits (bounded) for the SDK's requests and callbacks while running the main looper.
 */
abstract class ViewAdsTestBase {

    StubServer server;
    Activity activity;
    /** The callbacks received, in order. */
    final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = new StubServer();
        System.setProperty("appodeal.server", server.getUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Managers and dispatchers are static, so they are nulled to give each test new ones.
        BannerController.manager = null;
        BannerController.dispatcher = null;
        MrecController.manager = null;
        MrecController.dispatcher = null;
        Native.manager = null;
        Native.dispatcher = null;
        Native.nativeAdManager = null;
        // Both flags are reset so every test runs init from the start.
        Appodeal.initialized = false;
        Appodeal.isInitializing = false;
        Appodeal.setSmartBanners(true);
    }

    @After
    public void stop() {
        // Releases banner and MREC views, the two types OR-ed into one mask, before the server
        // stops.
        Appodeal.destroy(Appodeal.BANNER | Appodeal.MREC);
        server.stop();
    }

    /**
     * Waits up to 10 seconds, running the main looper's posted tasks between polls.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    void awaitEvent(final String event) throws Exception {
        await(() -> events.contains(event));
    }

    /** Waits for a request starting with the prefix; the others stay queued for later waits. */
    void awaitRequest(String prefix) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String request = server.takeRequest(prefix, 10);
            if (request != null) {
                return;
            }
        }
        // The failure lists the callbacks received so far.
        fail("no request " + prefix + " after " + events);
    }
}
