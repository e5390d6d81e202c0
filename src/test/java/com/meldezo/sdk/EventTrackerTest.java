/*
 * Builds Response objects directly from header pairs to drive EventTracker, Response parsing and
 * two loaders without a real exchange reply. Tracking URLs point at the test server, and
 * awaitRequest returns the path and query it received, so assertions compare each URL after macro
 * replacement.
 */
package com.meldezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.meldezo.mytarget.MyTarget;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the jobs rest on: the tracker's macros, error codes and the 1005 stop, the reply's
 * price and close time, and what the exchange request does without a bid.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest extends MeldeZoTestBase {

    /**
     * Takes alternating names and values: price, 1.25, close time, 30 gives two headers with one
     * value each; an odd count throws on the missing value.
     */
    private static Response response(String... headerValues) throws Exception {
        Map<String, List<String>> headers = new HashMap<>();
        for (int i = 0; i < headerValues.length; i += 2) {
            headers.put(headerValues[i], Collections.singletonList(headerValues[i + 1]));
        }
        return new Response(headers, new JSONObject());
    }

    @Test
    public void macrosAreReplacedInRawAndPercentEncodedForm() throws Exception {
        // Segment 42 and placement 7 replace their macros even when percent-encoded (%25%25), and
        // ERRORCODE becomes empty when there is no error.
        EventTracker tracker = new EventTracker(response(Response.HEADER_IMPRESSION_URL,
                server.getUrl() + "/track/impression?s=%%SEGMENT%%&p=%25%25PLACEMENT%25%25&e=%%ERRORCODE%%"), 42);
        tracker.onImpression(PLACEMENT);
        assertEquals("/track/impression?s=42&p=7&e=", awaitRequest("/track/impression"));
    }

    @Test
    public void aFailedTrackingRequestReportsItsErrorCode() throws Exception {
        // The fill URL is a path the server doesn't serve, so the failed fill is expected to be
        // reported to the error URL with code 1004.
        EventTracker tracker = new EventTracker(response(Response.HEADER_FILL_URL, server.getUrl() + "/missing",
                Response.HEADER_ERROR_URL, server.getUrl() + "/track/error?code=%%ERRORCODE%%"), 1);
        tracker.onFill();
        awaitRequest("/track/error?code=1004");
    }

    @Test
    public void aLoadingTimeoutStopsTheFillEvent() throws Exception {
        EventTracker tracker = new EventTracker(response(Response.HEADER_FILL_URL, server.getUrl() + "/track/fill",
                Response.HEADER_ERROR_URL, server.getUrl() + "/track/error?code=%%ERRORCODE%%"), 1);
        // The loading timeout goes out as 1005 and must stop the later fill: no request reaches
        // the server within 500 ms.
        tracker.onError(Response.ERROR_LOADING_TIMEOUT);
        awaitRequest("/track/error?code=1005");
        tracker.onFill();
        assertNull(server.takeRequest(500));
    }

    @Test
    public void priceAndCloseTimeFallBackToZeroWhenUnparsable() throws Exception {
        Response valid = response("X-Appodeal-Price", "1.25", Response.HEADER_CLOSE_TIME, "30");
        assertEquals(1.25, valid.getPrice(), 0);
        assertEquals(30, valid.getExtraData().getLong("close_time"));
        // Unparsable values give 0 for both the price and the close time.
        Response invalid = response("X-Appodeal-Price", "abc", Response.HEADER_CLOSE_TIME, "soon");
        assertEquals(0, invalid.getPrice(), 0);
        assertEquals(0, invalid.getExtraData().getLong("close_time"));
    }

    @Test
    public void aRequestWithoutBidsGetsNoFill() throws Exception {
        // With an empty settings list, the request is expected to end as a NoFill failure.
        new RewardedVideoAdLoader(activity, 1, Collections.<JSONObject>emptyList(), new RewardedVideoAd(), fullScreenAdListener())
                .load(serverJson());
        awaitEvent("failed:NoFill");
    }

    @Test
    public void myTargetDropsASettingWithoutSlotFromTheRequestInfo() throws Exception {
        // A my_target setting without mailru_slot_id adds nothing to the request info; with slot 3
        // it adds one entry.
        assertEquals(0, new MyTarget().getBannerRequestInfo(activity, setting("my_target", "t1", 1)).length());
        assertEquals(1, new MyTarget().getBannerRequestInfo(activity, setting("my_target", "t1", 1, "mailru_slot_id", 3)).length());
    }
}
