/*
 * Loads a banner for one mraid setting into a BannerView attached to the activity and checks the
 * tracking requests it sends. The fill request carries placement -1 and the impression and click
 * carry placement 7, the listener's value, all with segment 9 from the load call. The click is
 * simulated by letting the creative's web view client handle a landing URL on the test server.
 */
package com.meldezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest extends MeldeZoTestBase {

    @Test
    public void bannerLoadsIntoItsViewAndTracksFillImpressionAndClick() throws Exception {
        List<JSONObject> settings = Collections.singletonList(setting("mraid", "m1", 1));
        MeldeZo.initialize(activity, settings);
        BannerView bannerView = new BannerView(activity);
        activity.setContentView(bannerView);
        bannerView.loadAd(activity, serverJson(), settings, 9, new BannerListener() {
            @Override
            public void onBannerLoaded(BannerView view) {
                events.add("loaded");
            }

            @Override
            public void onBannerFailedToLoad(AdError adError) {
                events.add("failed:" + adError);
            }

            @Override
            public void onBannerClicked() {
                events.add("clicked");
            }

            @Override
            public int getPlacementId() {
                return PLACEMENT;
            }
        });
        awaitRequest("/track/fill?segment=9&placement=-1");
        awaitRequest("/track/impression?segment=9&placement=7");

        // The creative is expected to be the banner view's first child once the impression has
        // been tracked.
        WebView creative = (WebView) bannerView.getChildAt(0);
        shadowOf(creative).getWebViewClient().shouldOverrideUrlLoading(creative, server.getUrl() + "/track/landing");
        awaitRequest("/track/click?segment=9&placement=7");
        // No failure event, and the load comes before the click.
        assertEquals(Arrays.asList("loaded", "clicked"), events);
    }
}
