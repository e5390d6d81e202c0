/*
 * Drives Appodeal.initialize against the local test server and checks the requests it sends and
 * the state it leaves behind: the install and init bodies, the flags and placements after the
 * answer, one install across two runs, a fresh init before a show when the first run had no
 * server, and null arguments that send nothing.
 */
package com.appodeal.ads;

import static org.junit.Assert.*;

import com.appodeal.ads.placements.PlacementManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest extends FacadeTestBase {

    @Test
    public void initializeSendsInstallAndInitAppliesTheAnswerThenLoads() throws Exception {
        // The three-argument form is expected to send consent true, as the init body check below
        // asserts.
        Appodeal.initialize(activity, "test-app-key", Appodeal.INTERSTITIAL);
        assertEquals(activity.getPackageName(), awaitBody("/install").getString("package"));
        JSONObject init = awaitBody("/init");
        assertEquals("test-app-key", init.getString("app_key"));
        assertTrue(init.getBoolean("consent"));
        await(() -> Appodeal.initialized);
        assertFalse(Appodeal.isInitializing);
        assertFalse(Appodeal.initStarted);
        assertTrue(ConsentManager.isSubjectToGdpr());
        assertTrue(PlacementManager.isValid(PlacementManager.getPlacement("level_end")));
        assertTrue(Appodeal.isInitialized(Appodeal.INTERSTITIAL));
        assertNotNull(awaitLoad("interstitial"));
    }

    @Test
    public void installIsSentOnlyUntilTheServerHasIt() throws Exception {
        initialize(Appodeal.NONE, true);
        assertNotNull(awaitBody("/install"));
        // Clearing initialized lets the same facade run initialize a second time.
        Appodeal.initialized = false;
        initialize(Appodeal.NONE, true);
        // Neither run's init body has been taken yet, so two are waiting, one per initialize.
        assertNotNull(awaitBody("/init"));
        assertNotNull(awaitBody("/init"));
        assertNull(awaitBody("/install", 0));
    }

    @Test
    public void initializeCompletesWithoutTheServerAndAsksAgainBeforeAShow() throws Exception {
        // Without the property there is no server to reach; initialize still completes, and
        // level_end stays invalid because no init answer arrived.
        System.clearProperty("appodeal.server");
        initialize(Appodeal.NONE, true);
        assertFalse(Appodeal.isInitializing);
        assertFalse(PlacementManager.isValid(PlacementManager.getPlacement("level_end")));

        // Restoring the property before show lets the show ask for init again, and that answer
        // makes level_end valid.
        System.setProperty("appodeal.server", server.getUrl());
        Appodeal.show(activity, Appodeal.INTERSTITIAL);
        assertNotNull(awaitBody("/init"));
        await(() -> PlacementManager.isValid(PlacementManager.getPlacement("level_end")));
    }

    @Test
    public void nullArgumentsLeaveTheSdkUninitialized() throws Exception {
        // Each call has exactly one null argument; neither may lead to an install request within
        // 300 ms or leave initialization running.
        Appodeal.initialize(null, "test-app-key", Appodeal.INTERSTITIAL);
        Appodeal.initialize(activity, null, Appodeal.INTERSTITIAL);
        assertNull(awaitBody("/install", 300));
        assertFalse(Appodeal.isInitializing);
    }
}
