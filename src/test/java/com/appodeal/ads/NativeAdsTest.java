/*
 * Loads native ads through Appodeal with auto cache off and checks how the app takes and uses
 * them, using activity, events, await, awaitEvent and awaitRequest from ViewAdsTestBase. One test
 * binds an ad to a NativeAdView with a call-to-action button and a media view, expecting /show and
 * /click requests plus shown and clicked callbacks tagged with the ad's title. The other checks
 * that getNativeAds returns no more ads than asked for or than the pool holds, and that taking
 * them all leaves the pool empty and not loaded.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.FrameLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest extends ViewAdsTestBase {

    @Test
    public void nativeAdsLoadIntoThePoolAndTheAppsViewReportsImpressionAndClick() throws Exception {
        // With auto cache off, nothing loads until cache asks for 2, so the loaded event comes
        // from that call.
        Appodeal.setAutoCache(Appodeal.NATIVE, false);
        Appodeal.setNativeCallbacks(nativeCallbacks());
        Appodeal.initialize(activity, "app-key", Appodeal.NATIVE);
        await(() -> Appodeal.isInitialized(Appodeal.NATIVE));
        Appodeal.cache(activity, Appodeal.NATIVE, 2);
        awaitEvent("loaded");
        assertTrue(Appodeal.isLoaded(Appodeal.NATIVE));

        NativeAd nativeAd = Appodeal.getNativeAds(1).get(0);
        NativeAdView nativeAdView = new NativeAdView(activity, null);
        Button callToAction = new Button(activity);
        callToAction.setText(nativeAd.getCallToAction());
        nativeAdView.addView(callToAction);
        nativeAdView.setCallToActionView(callToAction);
        NativeMediaView mediaView = new NativeMediaView(activity, null);
        nativeAdView.addView(mediaView);
        nativeAdView.setNativeMediaView(mediaView);
        activity.setContentView(nativeAdView);
        // registerView binds the ad to the call-to-action and media views set above; the test then
        // waits for the /show request and expects one child in the media view.
        nativeAdView.registerView(nativeAd);
        awaitRequest("/show");
        assertEquals(1, mediaView.getChildCount());
        // Clicking the registered call-to-action view is expected to send /click and fire the
        // clicked callback.
        callToAction.performClick();
        awaitRequest("/click");
        assertTrue(events.contains("shown:" + nativeAd.getTitle()));
        assertTrue(events.contains("clicked:" + nativeAd.getTitle()));
    }

    @Test
    public void theAppGetsNoMoreNativeAdsThanItAsksOrThePoolHolds() throws Exception {
        Appodeal.setAutoCache(Appodeal.NATIVE, false);
        Appodeal.setNativeCallbacks(nativeCallbacks());
        Appodeal.initialize(activity, "app-key", Appodeal.NATIVE);
        await(() -> Appodeal.isInitialized(Appodeal.NATIVE));
        Appodeal.cache(activity, Appodeal.NATIVE, 3);
        awaitEvent("loaded");
        int available = Appodeal.getAvailableNativeAdsCount();
        // cache asked for 3, but the pool may hold fewer, so only a count from 1 to 3 is required.
        assertTrue(available > 0 && available <= 3);

        assertEquals(1, Appodeal.getNativeAds(1).size());
        // Asks for one more than the pool held at first: with available 3, one already taken,
        // asking for 4 returns the 2 left and empties the pool.
        List<NativeAd> rest = Appodeal.getNativeAds(available + 1);
        assertEquals(available - 1, rest.size());
        assertEquals(0, Appodeal.getAvailableNativeAdsCount());
        assertFalse(Appodeal.isLoaded(Appodeal.NATIVE));
    }

    private NativeCallbacks nativeCallbacks() {
        return new NativeCallbacks() {
            // Shown and clicked events carry the ad's title, so a test can tell which ad fired
            // them.
            @Override
            public void onNativeLoaded() {
                events.add("loaded");
            }

            @Override
            public void onNativeFailedToLoad() {
                events.add("failed");
            }

            @Override
            public void onNativeShown(NativeAd nativeAd) {
                events.add("shown:" + nativeAd.getTitle());
            }

            @Override
            public void onNativeClicked(NativeAd nativeAd) {
                events.add("clicked:" + nativeAd.getTitle());
            }

            @Override
            public void onNativeExpired() {
                events.add("expired");
            }
        };
    }
}
