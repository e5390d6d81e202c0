/*
 * Turns an ad server reply, its HTTP headers plus an optional JSON body, into one record of the
 * chosen display manager, demand source, price, winner id and tracking URLs. The constructor reads
 * every header through getHeaderValue, parses the price and close-time headers as numbers with 0
 * as the fallback, and writes the close time into the body under "close_time". Fields are set only
 * in the constructor; loaders read the getters, for example RewardedVideoAdLoader picks its
 * adapter by getDisplayManagerName and passes getExtraData to it.
 */
package com.meldezo.sdk;

import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class Response {
    /**
     * Error codes are strings rather than ints; RewardedVideoAdLoader passes
     * ERROR_UNKNOWN_NETWORK_IN_RESPONSE to EventTracker.onError when no adapter is registered for
     * the response's display manager.
     */
    static final String ERROR_UNKNOWN_NETWORK_IN_RESPONSE = "1008";
    static final String ERROR_MRAID_CLOSED_BEFORE_LOAD = "1009";
    static final String ERROR_IMPRESSION_REQUEST_ERROR = "1001";
    static final String ERROR_CLICK_REQUEST_ERROR = "1002";
    static final String ERROR_FINISH_REQUEST_ERROR = "1003";
    static final String ERROR_FILL_REQUEST_ERROR = "1004";
    static final String ERROR_LOADING_TIMEOUT = "1005";
    static final String ERROR_FAILED_TO_LOAD_ADAPTER = "1010";

    private final static String HEADER_DISPLAY_MANAGER = "X-Appodeal-Displaymanager";
    private final static String HEADER_DEMAND_SOURCE = "X-Appodeal-Demand-Source";
    private final static String HEADER_PRICE = "X-Appodeal-Price";
    // tracking headers
    @SuppressWarnings("SameParameterValue")
    @VisibleForTesting
    final static String HEADER_CLICK_URL = "X-Appodeal-Url-Click";
    @SuppressWarnings("SameParameterValue")
    @VisibleForTesting
    final static String HEADER_IMPRESSION_URL = "X-Appodeal-Url-Impression";
    @SuppressWarnings("SameParameterValue")
    @VisibleForTesting
    final static String HEADER_FILL_URL = "X-Appodeal-Url-Fill";
    @SuppressWarnings("SameParameterValue")
    @VisibleForTesting
    final static String HEADER_FINISH_URL = "X-Appodeal-Url-Finish";
    @SuppressWarnings("SameParameterValue")
    @VisibleForTesting
    final static String HEADER_ERROR_URL = "X-Appodeal-Url-Error";
    @SuppressWarnings("SameParameterValue")
    @VisibleForTesting
    static final String HEADER_CLOSE_TIME = "X-Appodeal-Close-Time";
    private static final String HEADER_WINNER_ID = "X-Appodeal-Identifier";

    private final String displayManagerName;
    private final String demandSource;
    private final String clickUrl;
    private final String impressionUrl;
    private final String fillUrl;
    private final String finishUrl;
    private final String errorUrl;

    private final String winnerId;

    /**
     * Not final only because the try and the catch below both assign it; nothing outside the
     * constructor sets it.
     */
    private double price;
    private final JSONObject extraData;

    Response(Map<String, List<String>> headers, JSONObject data) {
        displayManagerName = getHeaderValue(headers, HEADER_DISPLAY_MANAGER);
        demandSource = getHeaderValue(headers, HEADER_DEMAND_SOURCE);

        clickUrl = getHeaderValue(headers, HEADER_CLICK_URL);
        impressionUrl = getHeaderValue(headers, HEADER_IMPRESSION_URL);
        fillUrl = getHeaderValue(headers, HEADER_FILL_URL);
        finishUrl = getHeaderValue(headers, HEADER_FINISH_URL);
        errorUrl = getHeaderValue(headers, HEADER_ERROR_URL);

        winnerId = getHeaderValue(headers, HEADER_WINNER_ID);

        String priceString = getHeaderValue(headers, HEADER_PRICE);
        // A missing or empty header gives 0; "1.25" gives 1.25, while "abc" throws
        // NumberFormatException, which is logged and also leaves 0.
        if (!TextUtils.isEmpty(priceString)) {
            try {
                price = Double.valueOf(priceString);
            } catch (NumberFormatException e) {
                price = 0;
                Log.e("MeldeZo-Response", "", e);
            }
        } else {
            price = 0;
        }

        // Stays 0 when the header is missing, empty or not a whole number, so "30" yields 30 but
        // "1.5" yields 0 after logging.
        long closeTime = 0L;
        String closeTimeString = getHeaderValue(headers, HEADER_CLOSE_TIME);
        if (!TextUtils.isEmpty(closeTimeString)) {
            try {
                closeTime = Long.valueOf(closeTimeString);
            } catch (NumberFormatException e) {
                Log.e("MeldeZo-Response", "", e);
            }
        }

        // The body is kept by reference, so the caller's JSONObject itself gains the close_time
        // key, which is written even when it is 0.
        extraData = data;
        if (extraData != null) {
            try {
                extraData.put("close_time", closeTime);
            } catch (JSONException e) {
                Log.e("MeldeZo-Response", "", e);
            }
        }
    }

    /**
     * Validity depends on the body alone: a response with no matching headers still counts as
     * valid and returns null URLs, null names and price 0.
     */
    boolean isValid() {
        return extraData != null;
    }

    /**
     * Only the first value of a repeated header is used. Case matching follows the map: AdLoader
     * passes a case-insensitive one.
     */
    private String getHeaderValue(Map<String, List<String>> headers, String key) {
        // Returns null when the key is absent, mapped to null, or mapped to an empty list, so
        // every string field above can be null.
        String value = null;
        if (headers.containsKey(key)) {
            List<String> values = headers.get(key);
            if (values != null && values.size() > 0) {
                value = values.get(0);
            }
        }
        return value;
    }

    String getDisplayManagerName() {
        return displayManagerName;
    }

    String getDemandSource() {
        return demandSource;
    }

    double getPrice() {
        return price;
    }

    String getClickUrl() {
        return clickUrl;
    }

    String getImpressionUrl() {
        return impressionUrl;
    }

    String getFillUrl() {
        return fillUrl;
    }

    String getFinishUrl() {
        return finishUrl;
    }

    String getErrorUrl() {
        return errorUrl;
    }

    public String getWinnerId() {
        return winnerId;
    }

    /**
     * Returns the live object, so edits by an adapter or caller are seen by anyone else holding
     * this response.
     */
    JSONObject getExtraData() {
        return extraData;
    }

}
