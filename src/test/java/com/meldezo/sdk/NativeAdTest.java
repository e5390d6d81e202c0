/*
 * Loads native ads from the test server with one adapter registered at a time. The tests then
 * check the ad's fields, the tracking requests sent on impression, click and error, and whether a
 * media view exists for each asset type. loadNative clears the shared result field and waits for
 * either a loaded ad or any failure event. It also takes the fill request off the server's queue
 * before returning, so later awaitRequest calls only see newer requests.
 */
package com.meldezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest extends MeldeZoTestBase {

    private NativeAdObject nativeAdObject;
    private final NativeAd nativeAd = new NativeAd();

    /** Registers only this adapter. */
    private void register(JSONObject setting) {
        // initialize alone would add to whatever startServer or an earlier register call left, so
        // both registries are emptied before the single setting is applied.
        MeldeZo.getRegisteredAdapters().clear();
        MeldeZo.getRegisteredAdapterSettings().clear();
        MeldeZo.initialize(activity, Collections.singletonList(setting));
    }

    private void loadNative(String mediaAssetType) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("mediaAssetType", mediaAssetType);
        // This is cleared so the await below cannot pass on the previous ad when a test loads
        // twice.
        nativeAdObject = null;
        // The 5 passed here comes back as segment=5 in every tracking URL these tests await.
        nativeAd.loadAd(activity, serverJson(), "ad-1", params, 5, new NativeListener() {
            @Override
            public void onNativeLoaded(NativeAdObject loaded) {
                nativeAdObject = loaded;
            }

            @Override
            public void onNativeFailedToLoad(@NonNull AdError adError) {
                events.add("failed:" + adError);
            }

            @Override
            public void onNativeClicked() {
                events.add("clicked");
            }

            @Override
            public void onNativeExpired() {
                events.add("expired");
            }
        });
        // The wait ends on a loaded ad or on any event. The assertion then prints the events, for
        // example a failure, if no ad arrived.
        await(() -> nativeAdObject != null || !events.isEmpty());
        assertNotNull(events.toString(), nativeAdObject);
        // The fill is tracked with placement=-1, while the later impression, click and error URLs
        // carry placement=7 after onImpression(PLACEMENT).
        awaitRequest("/track/fill?segment=5&placement=-1");
    }

    @Test
    public void nativeLoadsANastAdAndTracksImpressionClickAndErrors() throws Exception {
        register(setting("nast", "n1", 1.25));
        loadNative("ALL");
        assertEquals("Native ad", nativeAdObject.getDescription());
        assertEquals("n1", nativeAdObject.getAdId());
        assertEquals(1.25, nativeAdObject.getEcpm(), 0);

        nativeAdObject.onImpression(PLACEMENT);
        awaitRequest("/track/impression?segment=5&placement=7");
        awaitRequest("/track/nast-impression");
        nativeAdObject.onAdClick();
        awaitRequest("/track/click?segment=5&placement=7");
        awaitRequest("/track/nast-click");
        // The error goes out with the same segment and placement as the impression, with the code
        // appended as code=1005.
        nativeAd.trackError(1005);
        awaitRequest("/track/error?segment=5&placement=7&code=1005");
    }

    @Test
    public void nativeLoadsThroughMyTargetAndFacebookWhoseIconTypeHasNoMediaView() throws Exception {
        register(setting("my_target", "t1", 1, "mailru_slot_id", 12));
        loadNative("ALL");
        // The mailru_slot_id of 12 from the setting reappears in the title, which shows that the
        // slot id reached the myTarget load.
        assertEquals("Ad 1 of slot 12", nativeAdObject.getTitle());

        JSONObject facebook = setting("facebook", "f1", 1, "facebook_key", "placement");
        register(facebook);
        // The bidder token is fetched in the background.
        await(() -> MeldeZo.getRegisteredAdapters().get("facebook").getNativeRequestInfo(activity, facebook).length() > 0);
        loadNative("IMAGE");
        assertNotNull(nativeAdObject.getMediaView(activity));
        loadNative("ICON");
        assertNull(nativeAdObject.getMediaView(activity));
    }
}
