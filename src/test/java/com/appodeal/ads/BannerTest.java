/*
 * Tests the Appodeal banner and MREC API under Robolectric, using the activity, the events list
 * and the await helpers of ViewAdsTestBase. Each test records callbacks as strings, for example
 * "loaded:50" for a banner reported 50 high. Each test then waits for those strings or for
 * requests to /show and /click. Tests check where the ad view ends up in the view tree by its
 * parent, its container's gravity and its child counts. They also check how often "shown" is
 * recorded.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest extends ViewAdsTestBase {

    @Test
    public void bannerLoadsShowsAtTheBottomReportsItsClickAndHides() throws Exception {
        Appodeal.setBannerCallbacks(bannerCallbacks());
        Appodeal.initialize(activity, "app-key", Appodeal.BANNER);
        awaitEvent("loaded:50");
        assertTrue(Appodeal.isLoaded(Appodeal.BANNER));
        assertFalse(Appodeal.isPrecache(Appodeal.BANNER));
        assertTrue(Appodeal.canShow(Appodeal.BANNER));
        assertEquals(0.8, Appodeal.getPredictedEcpm(Appodeal.BANNER), 0.001);

        // The call naming placement "level_end" must be refused while the plain call on the next
        // line must show the banner.
        assertFalse(Appodeal.show(activity, Appodeal.BANNER_BOTTOM, "level_end"));
        assertTrue(Appodeal.show(activity, Appodeal.BANNER_BOTTOM));
        awaitRequest("/show");
        View adView = bannerOnScreen(activity, Gravity.BOTTOM);
        adView.performClick();
        awaitRequest("/click");
        assertTrue(events.containsAll(Arrays.asList("shown", "clicked")));

        // The next banner loaded meanwhile takes the place of the shown one on resume.
        await(() -> Collections.frequency(events, "loaded:50") == 2);
        // A second "shown" together with the first view's null parent shows that the newly loaded
        // banner was shown on resume, not that the old view was moved.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        Appodeal.onResume(next, Appodeal.BANNER_BOTTOM);
        View nextView = bannerOnScreen(next, Gravity.BOTTOM);
        assertNull(adView.getParent());
        assertEquals(2, Collections.frequency(events, "shown"));
        Appodeal.hide(next, Appodeal.BANNER);
        assertNull(nextView.getParent());
        assertEquals(BannerController.State.HIDDEN, BannerController.state);
    }

    @Test
    public void bannerGoesIntoTheViewOfTheIdAndMovesToTheTopShownOnce() throws Exception {
        // The com.appodeal.ads BannerView placed in the app's own layout; its id 42 is what
        // setBannerViewId points the BANNER_VIEW show at.
        BannerView appView = new BannerView(activity, null);
        appView.setId(42);
        FrameLayout layout = new FrameLayout(activity);
        layout.addView(appView);
        activity.setContentView(layout);
        Appodeal.setBannerViewId(42);
        Appodeal.setSmartBanners(false);
        Appodeal.setBannerCallbacks(bannerCallbacks());
        Appodeal.initialize(activity, "app-key", Appodeal.BANNER);
        awaitEvent("loaded:50");

        assertTrue(Appodeal.show(activity, Appodeal.BANNER_VIEW));
        View adView = appView.getChildAt(0);
        // With smart banners off the ad view is 320 dp wide converted to pixels, for example 480
        // px at density 1.5.
        assertEquals(Math.round(320 * activity.getResources().getDisplayMetrics().density), adView.getLayoutParams().width);
        // Moving the banner to the top empties the app's view and reuses the same ad view on
        // screen, without a second "shown".
        assertTrue(Appodeal.show(activity, Appodeal.BANNER_TOP));
        assertEquals(0, appView.getChildCount());
        assertSame(adView, bannerOnScreen(activity, Gravity.TOP));
        assertEquals(1, Collections.frequency(events, "shown"));
    }

    @Test
    public void bannerShownBeforeItLoadsAppearsOnLoadUnlessHiddenFirst() throws Exception {
        // With auto-cache off nothing loads after initialize, so the first show fails and must
        // wait for the explicit cache call.
        Appodeal.setAutoCache(Appodeal.BANNER, false);
        Appodeal.setBannerCallbacks(bannerCallbacks());
        Appodeal.initialize(activity, "app-key", Appodeal.BANNER);
        await(() -> Appodeal.isInitialized(Appodeal.BANNER));
        assertFalse(Appodeal.show(activity, Appodeal.BANNER_BOTTOM));
        Appodeal.cache(activity, Appodeal.BANNER);
        // The refused show is remembered: once the cached load finishes, the banner appears at the
        // bottom with no further show call.
        awaitEvent("shown");
        View adView = bannerOnScreen(activity, Gravity.BOTTOM);

        // Hiding cancels any pending show, so the next load only reports "loaded:50" and the old
        // view stays detached.
        Appodeal.hide(activity, Appodeal.BANNER);
        events.clear();
        Appodeal.cache(activity, Appodeal.BANNER);
        awaitEvent("loaded:50");
        assertNull(adView.getParent());
        assertFalse(events.contains("shown"));
    }

    @Test
    public void mrecLoadsExpiresLoadsAgainAndShowsInItsView() throws Exception {
        MrecView mrecView = Appodeal.getMrecView(activity);
        activity.setContentView(mrecView);
        Appodeal.setMrecCallbacks(mrecCallbacks());
        Appodeal.initialize(activity, "app-key", Appodeal.MREC);
        awaitEvent("loaded");
        // Advancing the main looper 3601 seconds must make the MREC expire, and a new "loaded"
        // must follow the "expired" without a cache call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3601));
        awaitEvent("expired");
        await(() -> events.lastIndexOf("loaded") > events.indexOf("expired"));

        assertTrue(Appodeal.show(activity, Appodeal.MREC));
        awaitRequest("/show");
        mrecView.getChildAt(0).performClick();
        awaitRequest("/click");
        assertTrue(events.containsAll(Arrays.asList("shown", "clicked")));
        Appodeal.hide(activity, Appodeal.MREC);
        assertEquals(0, mrecView.getChildCount());
    }

    /**
     * Takes the last child of the content view as the on-screen banner container, checks its
     * gravity, and returns the ad view inside it. The cast fails the test if that child is not a
     * BannerView.
     */
    private static View bannerOnScreen(Activity activity, int gravity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        BannerView screenView = (BannerView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(gravity, ((FrameLayout.LayoutParams) screenView.getLayoutParams()).gravity);
        return screenView.getChildAt(0);
    }

    /**
     * Records each banner callback as a string; the loaded entry carries the reported height so
     * that tests can wait for "loaded:50".
     */
    private BannerCallbacks bannerCallbacks() {
        return new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache) {
                events.add("loaded:" + height);
            }

            @Override
            public void onBannerFailedToLoad() {
                events.add("failed");
            }

            @Override
            public void onBannerShown() {
                events.add("shown");
            }

            @Override
            public void onBannerClicked() {
                events.add("clicked");
            }

            @Override
            public void onBannerExpired() {
                events.add("expired");
            }
        };
    }

    /**
     * Same recording for MREC, whose loaded callback reports no height, so its entry is plain
     * "loaded".
     */
    private MrecCallbacks mrecCallbacks() {
        return new MrecCallbacks() {
            @Override
            public void onMrecLoaded(boolean isPrecache) {
                events.add("loaded");
            }

            @Override
            public void onMrecFailedToLoad() {
                events.add("failed");
            }

            @Override
            public void onMrecShown() {
                events.add("shown");
            }

            @Override
            public void onMrecClicked() {
                events.add("clicked");
            }

            @Override
            public void onMrecExpired() {
                events.add("expired");
            }
        };
    }
}
