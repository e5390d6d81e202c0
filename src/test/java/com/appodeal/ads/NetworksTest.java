/*
 * Drives the SDK facade against a local stub server to check that each network adapter loads, and
 * for some types shows, from a server answer that lists one ad unit. setUp points the SDK at the
 * server through the appodeal.server property and registers request callbacks that turn each load
 * result, impression and click into a string in the shared events list. cache writes the settings
 * file the server answers with, initializes for one type and asks for a cache. await polls a
 * condition while idling the Robolectric main looper and fails after ten seconds. loadAndShow and
 * loadNative chain these steps, so the tests differ only in the ad-unit JSON and the event they
 * wait for.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Each network from an ad server answer that names only its ad unit, loaded (and shown) through the
 * facade as the request callbacks report it. A full-screen type is shown by one test only.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworksTest {
    /**
     * Entries look like loaded:interstitial:applovin, impression:video:vungle or
     * failed:<code>:rewarded_video:tapjoy, and awaitEvent matches them as whole strings.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        // Must be set before any initialize so the SDK sends its requests to this test's server.
        System.setProperty("appodeal.server", server.getUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Appodeal.setRequestCallbacks(new AppodealRequestCallbacks() {
            @Override
            public void onLoadResult(String adType, String network, boolean loaded, int errorCode) {
                // The failure branch alone carries the code, so a Tapjoy rewarded failure with
                // code 3 becomes failed:3:rewarded_video:tapjoy, while a success is just
                // loaded:rewarded_video:tapjoy.
                events.add((loaded ? "loaded:" : "failed:" + errorCode + ":") + adType + ":" + network);
            }

            @Override
            public void onRequestFinished(String adType, boolean reusable) {
            }

            @Override
            public void onImpression(String adType, String network) {
                events.add("impression:" + adType + ":" + network);
            }

            @Override
            public void onClick(String adType, String network) {
                events.add("click:" + adType + ":" + network);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the settings path written by cache so the next test starts without it;
        // appodeal.server is set again by the next setUp.
        System.clearProperty("stubserver.settings");
    }

    /** The ad server answers the type's load with this one ad unit; the facade caches the type. */
    private void cache(int adType, String type, String adUnit) throws Exception {
        File settings = File.createTempFile("settings", ".json");
        settings.deleteOnExit();
        // The answer turns gdpr on and lists the one ad unit under the type key, for example
        // "banner": {"ads": [unit]}.
        Files.write(settings.toPath(), ("{\"gdpr\": true, \"" + type + "\": {\"ads\": [" + adUnit + "]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubserver.settings", settings.getPath());
        // Autocache is off so the explicit cache call at the end is what starts the load.
        Appodeal.setAutoCache(adType, false);
        Appodeal.initialize(activity, "app-key", adType);
        // The app key lives in the app's preferences, which every test starts without.
        AppodealUtils.storeAppKey(activity, "app-key");
        // cache is called only after initialization has finished, that is, initialized is set and
        // initStarted is cleared again.
        await(() -> Appodeal.initialized && !Appodeal.initStarted);
        Appodeal.cache(activity, adType);
    }

    private void await(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline; the failure message lists every event seen so far, which shows how
        // far the load got.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; events " + events);
            }
            // Idling the main looper runs the tasks posted to it, so callbacks delivered there can
            // reach events between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void awaitEvent(String event) throws Exception {
        await(() -> events.contains(event));
    }

    private void loadAndShow(int adType, String type, String network, String adUnit) throws Exception {
        cache(adType, type, adUnit);
        awaitEvent("loaded:" + type + ":" + network);
        // show is expected to succeed only after the loaded event; the impression event then
        // confirms the network displayed the ad.
        assertTrue(Appodeal.show(activity, adType));
        awaitEvent("impression:" + type + ":" + network);
    }

    /** One native ad of the network loads; the app takes it with its title. */
    private void loadNative(String network, String adUnit) throws Exception {
        cache(Appodeal.NATIVE, "native", adUnit);
        awaitEvent("loaded:native:" + network);
        // Asks for one ad and expects exactly one, with a non-empty title.
        List<NativeAd> ads = Appodeal.getNativeAds(1);
        assertEquals(1, ads.size());
        assertFalse(ads.get(0).getTitle().isEmpty());
    }

    @Test
    public void appLovinInterstitial() throws Exception {
        loadAndShow(Appodeal.INTERSTITIAL, "interstitial", "applovin",
                "{\"id\": \"al\", \"status\": \"applovin\", \"ecpm\": 2, \"applovin_key\": \"key\", \"zone_id\": \"zone\"}");
    }

    @Test
    public void tapjoyVideoGetsConsentAndChildDirectedFlags() throws Exception {
        // GDPR on, consent denied and child-directed treatment set before the load, so the Tapjoy
        // adapter gets these flags when it starts.
        ConsentManager.setSubjectToGdpr(true);
        ConsentManager.setConsent(false);
        ChildDirectedTreatment.set(activity, true);
        loadAndShow(Appodeal.INTERSTITIAL, "video", "tapjoy",
                "{\"id\": \"tj\", \"status\": \"tapjoy\", \"ecpm\": 2, \"sdk_key\": \"key\", \"placement\": \"video\", \"mediator\": \"appodeal\"}");
        // Tapjoy's own static state must reflect them: below consent age, subject to GDPR, and
        // user consent as the string 0.
        assertTrue(com.tapjoy.Tapjoy.isBelowConsentAge());
        assertTrue(com.tapjoy.Tapjoy.isSubjectToGDPR());
        assertEquals("0", com.tapjoy.Tapjoy.getUserConsent());
        // Restores the shared static settings so later tests are neither child-directed nor
        // without consent.
        ChildDirectedTreatment.set(activity, false);
        ConsentManager.setConsent(true);
    }

    @Test
    public void mintegralRewardedVideoSwitchesUserInfoOnWithConsent() throws Exception {
        ConsentManager.setSubjectToGdpr(true);
        ConsentManager.setConsent(true);
        loadAndShow(Appodeal.REWARDED_VIDEO, "rewarded_video", "mintegral",
                "{\"id\": \"mi\", \"status\": \"mintegral\", \"ecpm\": 2, \"unit_id\": \"unit\", \"app_id\": \"app\", \"api_key\": \"key\"}");
        // With consent given, Mintegral's authority_all_info private-info type is expected to be
        // 1.
        assertEquals(Integer.valueOf(1), com.mintegral.msdk.out.MIntegralSDKFactory.getMIntegralSDK().getUserPrivateInfoType("authority_all_info"));
    }

    @Test
    public void vungleVideo() throws Exception {
        loadAndShow(Appodeal.INTERSTITIAL, "video", "vungle",
                "{\"id\": \"vu\", \"status\": \"vungle\", \"ecpm\": 2, \"app_id\": \"app\", \"placement_id\": \"video\"}");
    }

    @Test
    public void tapjoyWithoutSdkKeyFailsAsIncorrectAdUnit() throws Exception {
        cache(Appodeal.REWARDED_VIDEO, "rewarded_video",
                "{\"id\": \"tj\", \"status\": \"tapjoy\", \"ecpm\": 2, \"sdk_key\": \"\", \"placement\": \"rewarded\"}");
        // An empty sdk_key is expected to end the load as a failure with
        // FailReason.IncorrectAdunit's code.
        awaitEvent("failed:" + FailReason.IncorrectAdunit.getCode() + ":rewarded_video:tapjoy");
    }

    @Test
    public void chartboostCallbacksRouteTheRewardedFailure() throws Exception {
        // AppLovin's rewarded slot plays through Chartboost at the zone's location; none is given.
        cache(Appodeal.REWARDED_VIDEO, "rewarded_video",
                "{\"id\": \"al\", \"status\": \"applovin\", \"ecpm\": 2, \"applovin_key\": \"key\"}");
        // With no zone location the load is expected to fail with the NoFill code, still reported
        // under applovin.
        awaitEvent("failed:" + FailReason.NoFill.getCode() + ":rewarded_video:applovin");
    }

    @Test
    public void startAppBanner() throws Exception {
        // The banner and MREC tests stop at the loaded event and show nothing.
        cache(Appodeal.BANNER, "banner", "{\"id\": \"sa\", \"status\": \"startapp\", \"ecpm\": 2, \"app_id\": \"app\", \"pf\": 1.5}");
        awaitEvent("loaded:banner:startapp");
    }

    @Test
    public void yandexMrec() throws Exception {
        cache(Appodeal.MREC, "mrec", "{\"id\": \"yx\", \"status\": \"yandex\", \"ecpm\": 2, \"metrica_id\": \"key\", \"block_id\": \"block\"}");
        awaitEvent("loaded:mrec:yandex");
    }

    @Test
    public void myTargetNativeLoader() throws Exception {
        loadNative("my_target", "{\"id\": \"mt\", \"status\": \"my_target\", \"ecpm\": 2, \"mailru_slot_id\": 7}");
    }

    @Test
    public void facebookNativeLoader() throws Exception {
        loadNative("facebook", "{\"id\": \"fb\", \"status\": \"facebook\", \"ecpm\": 2, \"facebook_key\": \"placement\"}");
    }

    @Test
    public void startAppNativeLoader() throws Exception {
        loadNative("startapp", "{\"id\": \"sa\", \"status\": \"startapp\", \"ecpm\": 2, \"app_id\": \"app\"}");
    }

    @Test
    public void appLovinNativeLoader() throws Exception {
        loadNative("applovin", "{\"id\": \"al\", \"status\": \"applovin\", \"ecpm\": 2, \"applovin_key\": \"key\"}");
    }

    @Test
    public void mintegralNativeLoader() throws Exception {
        loadNative("mintegral", "{\"id\": \"mi\", \"status\": \"mintegral\", \"ecpm\": 2, \"unit_id\": \"unit\", \"app_id\": \"app\", \"api_key\": \"key\"}");
    }

    @Test
    public void appodealNativeLoaderThroughTheExchange() throws Exception {
        // The appodeal ad unit carries a nested adapters list with a nast adapter, yet the load is
        // expected to be reported under appodeal.
        loadNative("appodeal", "{\"id\": \"own\", \"status\": \"appodeal\", \"ecpm\": 2, \"adapters\": [{\"status\": \"nast\", \"id\": \"nast\", \"ecpm\": 2}]}");
    }
}
