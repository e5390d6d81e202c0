package com.appodeal.ads.utils;

import com.appodeal.ads.AdContext;
import com.appodeal.ads.AdObject2;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Tells the server, in a load request, the ad formats the type can show ("mraid", "vast", "nast").
 */
public class AdEventTracker {

    public static void track(AdContext adContext, AdObject2 ad, String... formats) {
        try {
            // Replaces any earlier "formats" in the params. With no formats given, an empty array
            // is sent.
            adContext.getParams().put("formats", new JSONArray(formats));
        } catch (JSONException e) {
            Log.log(e);
        }
    }
}
