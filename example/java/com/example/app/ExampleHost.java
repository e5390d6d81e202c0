package com.example.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The host of the example here: starts the stand-in server and the example's activity, then runs
 * the main looper for a while, as a device would.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer();
        try {
            Intent intent = new Intent().putExtra("server", server.getUrl());
            // setup drives the activity through create, start and resume, so onCreate registers
            // callbacks and starts caching here.
            Robolectric.buildActivity(ExampleActivity.class, intent).setup();
            // The example runs for 20000 ms of wall-clock time.
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                // Each pass advances the main looper 10 ms to run posted and delayed tasks. The
                // sleep gives network threads real time to progress.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
        } finally {
            server.stop();
        }
    }
}
