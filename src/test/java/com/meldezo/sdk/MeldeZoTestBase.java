/*
 * Each test gets a fresh server and a Robolectric-built activity. Subclasses point loads at that
 * server through serverJson, build adapter settings with setting, and poll with await,
 * awaitRequest or awaitEvent. All three pollers idle the main looper, so callbacks posted there
 * run on the test thread while it waits. The listener from fullScreenAdListener appends every
 * callback to events in order and keeps the last loaded ad, so tests check call order by reading
 * the list.
 */
package com.meldezo.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/**
 * Starts the stand-in server and a host activity, clears the adapter registry, and waits for the
 * background work of a load (bounded) while running the main looper.
 */
abstract class MeldeZoTestBase {

    /**
     * The full-screen listener returns this placement id, and NativeAdTest passes it to
     * onImpression, so later tracking URLs carry placement=7.
     */
    static final int PLACEMENT = 7;

    StubServer server;
    Activity activity;
    /** The callbacks the listeners received, in order. */
    final List<String> events = new ArrayList<>();
    FullScreenAdObject loadedAd;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both registries are reached through static accessors, so adapters from an earlier test
        // would otherwise still be registered here.
        MeldeZo.getRegisteredAdapters().clear();
        MeldeZo.getRegisteredAdapterSettings().clear();
        MeldeZo.setLogging(false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The load configuration sets exchange_url to this test's server URL plus /exchange, so
     * exchange calls reach the server started in startServer.
     */
    String serverJson() {
        return "{\"exchange_url\":\"" + server.getUrl() + "/exchange\"}";
    }

    /**
     * keyValues alternates keys and values. For example, setting("my_target", "t1", 1,
     * "mailru_slot_id", 12) adds mailru_slot_id=12. An odd count throws
     * ArrayIndexOutOfBoundsException at the last key, and a key that is not a String throws
     * ClassCastException.
     */
    static JSONObject setting(String status, String id, double ecpm, Object... keyValues) throws Exception {
        JSONObject setting = new JSONObject().put("status", status).put("id", id).put("ecpm", ecpm);
        for (int i = 0; i < keyValues.length; i += 2) {
            setting.put((String) keyValues[i], keyValues[i + 1]);
        }
        return setting;
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds from now. Once it passes, fail throws an AssertionError,
        // which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs everything posted to the main looper, such as listener callbacks, before
            // the condition is checked again. The sleep gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for a request starting with the prefix; the others stay queued for later waits. */
    String awaitRequest(String prefix) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each round idles the looper first and then polls the server with a wait of 10.
            // Requests that do not match the prefix stay queued.
            String request = server.takeRequest(prefix, 10);
            if (request != null) {
                return request;
            }
        }
        // The message lists the events seen so far, to show how far the load got. The return after
        // fail is never reached; it is there only because the method must return a value.
        fail("no request " + prefix + " after " + events);
        return null;
    }

    void awaitEvent(String event) throws Exception {
        await(() -> events.contains(event));
    }

    FullScreenAdListener fullScreenAdListener() {
        return new FullScreenAdListener() {
            @Override
            public void onFullScreenAdLoaded(FullScreenAdObject fullScreenAdObject) {
                // The ad is kept so a test can go on to show or inspect it after "loaded" appears
                // in events.
                loadedAd = fullScreenAdObject;
                events.add("loaded");
            }

            @Override
            public void onFullScreenAdFailedToLoad(AdError adError) {
                // The error's string form is appended to the tag, so awaitEvent must match the
                // whole text, not only "failed:".
                events.add("failed:" + adError);
            }

            @Override
            public void onFullScreenAdExpired() {
                events.add("expired");
            }

            @Override
            public void onFullScreenAdFailedToShow(AdError adError) {
                events.add("failedToShow:" + adError);
            }

            @Override
            public void onFullScreenAdShown() {
                events.add("shown");
            }

            @Override
            public void onFullScreenAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onFullScreenAdCompleted() {
                events.add("completed");
            }

            @Override
            public void onFullScreenAdClosed(boolean completed) {
                events.add("closed:" + completed);
            }

            @Override
            public int getPlacementId() {
                return PLACEMENT;
            }
        };
    }
}
