/*
 * Runs interstitial and rewarded ads end to end on Robolectric: load from the test server, show by
 * building the activity the SDK started, and record listener events and tracking requests. Two
 * further tests feed a hand-built Response to a loader to reach failures: an unregistered display
 * manager, and an mraid ad closed before its creative loads. The base's fullScreenAdListener fills
 * events and loadedAd, and segment and placement appear in each tracking URL.
 */
package com.meldezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.appodeal.iab.vast.activity.VastActivity;
import com.meldezo.mraid.MraidActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest extends MeldeZoTestBase {

    @Test
    public void rewardedVideoLoadsTheHighestBidAndTracksEachEvent() throws Exception {
        // Two settings with ecpm 1.5 and 2.5; the vast one at 2.5 is expected to win.
        List<JSONObject> settings = Arrays.asList(setting("mraid", "m1", 1.5), setting("vast", "v1", 2.5));
        MeldeZo.initialize(activity, settings);
        // With logging on, the VAST code writes under the VastLog tag, which is checked below.
        MeldeZo.setLogging(true);
        RewardedVideoAd ad = new RewardedVideoAd();
        ad.loadAd(activity, serverJson(), settings, 42, fullScreenAdListener());
        awaitRequest("/track/fill?segment=42&placement=-1");
        awaitEvent("loaded");
        assertEquals("vast", loadedAd.getNetworkName());
        assertEquals("v1", loadedAd.getAdId());
        assertEquals(2.5, loadedAd.getEcpm(), 0);
        assertFalse(ShadowLog.getLogsForTag("VastLog").isEmpty());

        ad.show(activity);
        // Robolectric doesn't launch started activities, so the test builds VastActivity from the
        // started intent.
        VastActivity vast = Robolectric.buildActivity(VastActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        awaitRequest("/track/impression?segment=42&placement=7");
        vast.onClick(new View(vast));
        awaitRequest("/track/click?segment=42&placement=7");
        // Completion sends the finish tracking request and the completed event.
        vast.onCompletion(null);
        awaitRequest("/track/finish?segment=42&placement=7");
        vast.finish();
        // Closing after completion is recorded as closed:true; the interstitial below, closed
        // without completing, gets closed:false.
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "completed", "closed:true"), events);
    }

    @Test
    public void interstitialLoadsItsMraidCreativeAndTracksTheImpression() throws Exception {
        List<JSONObject> settings = Collections.singletonList(setting("mraid", "m1", 1));
        MeldeZo.initialize(activity, settings);
        InterstitialAd ad = new InterstitialAd();
        ad.loadAd(activity, serverJson(), settings, 3, fullScreenAdListener());
        awaitRequest("/track/fill?segment=3&placement=-1");
        awaitEvent("loaded");

        ad.show(activity);
        ActivityController<MraidActivity> mraid = Robolectric.buildActivity(MraidActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        awaitRequest("/track/impression?segment=3&placement=7");
        // Kept so that its destruction can be checked after the activity is gone.
        WebView creative = (WebView) ((ViewGroup) mraid.get().findViewById(android.R.id.content)).getChildAt(0);
        mraid.get().onBackPressed();
        assertTrue(mraid.get().isFinishing());
        // The app is done with the ad: destroying it releases the creative's web view.
        ad.destroy();
        mraid.destroy();
        // The web view is destroyed only after both the ad and the activity have been destroyed.
        assertTrue(shadowOf(creative).wasDestroyCalled());
        assertEquals(Arrays.asList("loaded", "shown", "closed:false"), events);
    }

    @Test
    public void aReplyNamingAnUnregisteredAdapterFailsAndReports1008() throws Exception {
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("X-Appodeal-Displaymanager", Collections.singletonList("unknown"));
        headers.put(Response.HEADER_ERROR_URL, Collections.singletonList(server.getUrl() + "/track/error?code=%%ERRORCODE%%"));
        new RewardedVideoAdLoader(activity, 1, Collections.<JSONObject>emptyList(), new RewardedVideoAd(), fullScreenAdListener())
                .loadAd(activity, new Response(headers, new JSONObject()));
        assertEquals(Collections.singletonList("failed:InternalError"), events);
        awaitRequest("/track/error?code=1008");
    }

    @Test
    public void anMraidAdWithACloseTimeClosedBeforeItsCreativeLoadsReports1009() throws Exception {
        MeldeZo.initialize(activity, Collections.singletonList(setting("mraid", "m1", 1)));
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("X-Appodeal-Displaymanager", Collections.singletonList("mraid"));
        headers.put(Response.HEADER_CLOSE_TIME, Collections.singletonList("5"));
        headers.put(Response.HEADER_ERROR_URL, Collections.singletonList(server.getUrl() + "/track/error?code=%%ERRORCODE%%"));
        InterstitialAd ad = new InterstitialAd();
        new InterstitialAdLoader(activity, 1, Collections.<JSONObject>emptyList(), ad, fullScreenAdListener())
                .loadAd(activity, new Response(headers, new JSONObject().put("creative", "")));
        assertEquals(Collections.singletonList("loaded"), events);

        ad.show(activity);
        ActivityController<MraidActivity> mraid = Robolectric.buildActivity(MraidActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        // Showing then fails with InternalError and the activity finishes.
        awaitEvent("failedToShow:InternalError");
        assertTrue(mraid.get().isFinishing());
        mraid.destroy();
        // Code 1009 is expected at the error URL, and events end with closed:false.
        awaitRequest("/track/error?code=1009");
        assertEquals(Arrays.asList("loaded", "failedToShow:InternalError", "closed:false"), events);
    }
}
