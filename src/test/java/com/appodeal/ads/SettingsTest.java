/*
 * Checks that settings made through the facade reach the /init request body and the SDK's state:
 * test mode and log level, consent and child-directed treatment, user data, segment filters and
 * extra data, disabled networks, and muting during video. The After method resets the static
 * settings these tests change. The muting test installs fake networks and removes them again in
 * finally, even when an assertion fails.
 */
package com.appodeal.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.appodeal.ads.placements.SegmentFilterManager;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.SdkConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends FacadeTestBase {

    @After
    public void resetSettings() {
        Appodeal.setTesting(false);
        Appodeal.setAutoCache(1023, true);
        Appodeal.setLogLevel(Log.LogLevel.none);
        Appodeal.setChildDirectedTreatment(false);
    }

    @Test
    public void testModeStartsTheTestActivityAndGoesWithTheRequests() throws Exception {
        Appodeal.setTesting(true);
        Appodeal.setLogLevel(Log.LogLevel.verbose);
        assertEquals(Log.LogLevel.verbose, Appodeal.getLogLevel());
        initialize(Appodeal.NONE, true);
        // Test mode goes with the init request as test: true.
        assertTrue(awaitBody("/init").getBoolean("test"));
        // Initializing in test mode starts TestActivity from the host activity.
        assertEquals(TestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SdkConfig.isTestMode());
    }

    @Test
    public void consentAndChildDirectedTreatmentSetBeforeInitReachTheRequests() throws Exception {
        Appodeal.setChildDirectedTreatment(true);
        initialize(Appodeal.NONE, false);
        JSONObject init = awaitBody("/init");
        assertFalse(init.getBoolean("consent"));
        assertTrue(init.getBoolean("coppa"));
        assertTrue(ChildDirectedTreatment.isChildDirected());
        assertTrue(ConsentManager.isConsentDenied());
    }

    @Test
    public void userDataSegmentFiltersAndExtraDataGoWithTheRequests() throws Exception {
        Appodeal.getUserSettings(activity).setAge(30).setGender(UserSettings.Gender.FEMALE).setUserId("user-1");
        Appodeal.setSegmentFilter("vip", true);
        Appodeal.setExtraData("level", 12);
        initialize(Appodeal.NONE, true);
        JSONObject init = awaitBody("/init");
        // Compared as a string, so the keys must come out in this order and the gender in
        // lowercase.
        assertEquals("{\"age\":30,\"gender\":\"female\",\"user_id\":\"user-1\"}", init.getJSONObject("user").toString());
        assertTrue(init.getJSONObject("segment_filters").getBoolean("vip"));
        assertEquals(12, init.getJSONObject("extra").getInt("level"));
        // The answer's segment 7 takes VIP users and turns their ads off.
        assertEquals(7, SegmentFilterManager.getInstance().getSegmentId());
        assertTrue(SegmentFilterManager.getInstance().getCurrentSegment().isDisabled());
        assertEquals("user-1", UserSettingsFactory.get(activity).getUserId());
    }

    @Test
    public void segmentFilterNumbersMatchAsNumbers() throws Exception {
        initialize(Appodeal.NONE, true);
        // Replaces the answered segments with one segment, id 3, that needs both level 5 and name
        // x.
        SdkConfig.getConfig().put("segments", new org.json.JSONArray(
                "[{\"id\": 3, \"filters\": {\"level\": 5, \"name\": \"x\"}}]"));
        Appodeal.setSegmentFilter("level", 5);
        // Only one of the two filters matches yet, so no segment applies and the id is -1.
        assertEquals(-1, SegmentFilterManager.getInstance().getSegmentId());
        Appodeal.setSegmentFilter("name", "x");
        // Both match now; the integer 5 matches the filter's 5.
        assertEquals(3, SegmentFilterManager.getInstance().getSegmentId());
        Appodeal.setSegmentFilter("level", 6.5);
        // 6.5 differs from 5 as a number, so the segment is lost again.
        assertEquals(-1, SegmentFilterManager.getInstance().getSegmentId());
    }

    @Test
    public void networkIsDisabledOnlyForItsTypesAndOnlyBeforeTheyAreInitialized() throws Exception {
        // Before init, disabling for interstitial removes applovin only from the interstitial
        // list.
        Appodeal.disableNetwork(activity, "applovin", Appodeal.INTERSTITIAL);
        assertNull(InterstitialManager.getController().getNetworks().find("applovin"));
        assertNotNull(RewardedVideoController.getManager().getNetworks().find("applovin"));
        initialize(Appodeal.REWARDED_VIDEO, true);
        // After rewarded video is initialized, disabling for all types leaves its list as it was
        // but still clears native, which was not initialized.
        Appodeal.disableNetwork(activity, "applovin");
        assertNotNull(RewardedVideoController.getManager().getNetworks().find("applovin"));
        assertNull(Native.getManager().getNetworks().find("applovin"));
    }

    @Test
    public void muteVideosIfCallsMutedSilencesMusicDuringAVideoWhileTheRingerIsSilent() throws Exception {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Ringer at 0 and music at 7, the state in which the option is expected to mute music
        // during a video.
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        Appodeal.muteVideosIfCallsMuted(true);
        // install with no names, called in finally, resets what this install sets up.
        FakeNetwork.install("vungle", "mintegral");
        try {
            initialize(2, true);
            await(() -> Appodeal.isLoaded(2));
            assertTrue(Appodeal.show(activity, 2));
            await(() -> FakeNetwork.shownVideo != null);
            assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            FakeNetwork.shownVideo.close();
            // Closing the video brings music back to its earlier 7.
            await(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 7);
        } finally {
            Appodeal.muteVideosIfCallsMuted(false);
            FakeNetwork.install();
        }
    }
}
