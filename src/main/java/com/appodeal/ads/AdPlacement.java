package com.appodeal.ads;

import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad unit of a waterfall as the network reads it: its keys (getParams) and the mediator.
 */
public class AdPlacement {
    private final Params params;

    AdPlacement(JSONObject adUnit) {
        this.params = new Params(adUnit);
    }

    public Params getParams() {
        return params;
    }

    /**
     * The mediation name a network SDK is told, the ad unit's "mediator", or null.
     */
    @Nullable
    public String getMediationService() {
        String mediator = params.optString("mediator");
        // A missing or empty "mediator" gives null.
        return mediator.isEmpty() ? null : mediator;
    }

    /**
     * The ad unit's keys; getString and getInt throw IllegalArgumentException for a missing key.
     */
    public static class Params {
        private final JSONObject json;

        Params(JSONObject json) {
            this.json = json;
        }

        public String getString(String key) {
            // has is checked first because optString and optInt return "" and 0 for a missing key,
            // which would hide the missing key.
            if (!json.has(key)) {
                throw new IllegalArgumentException("missing " + key);
            }
            return json.optString(key);
        }

        public String optString(String key) {
            return json.optString(key);
        }

        public int getInt(String key) {
            if (!json.has(key)) {
                throw new IllegalArgumentException("missing " + key);
            }
            // A value that is present but not numeric still gives 0.
            return json.optInt(key);
        }

        public double optDouble(String key, double fallback) {
            return json.optDouble(key, fallback);
        }

        @Nullable
        public JSONArray optJSONArray(String key) {
            return json.optJSONArray(key);
        }

        /**
         * The whole ad unit as JSON text.
         */
        @Override
        public String toString() {
            return json.toString();
        }
    }
}
