package com.appodeal.ads;

import android.content.Context;

import com.appodeal.ads.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What one load request of a manager carries to the server: the type's parameters, the
 * placement, and the ad formats the type can show.
 */
public class AdContext {
    private final Context context;
    private final JSONObject params;

    AdContext(Context context, JSONObject typeParams, String placementName) {
        this.context = context;
        JSONObject params;
        try {
            // Copying through the JSON text means adding "placement" leaves the type's own
            // parameters unchanged.
            params = new JSONObject(typeParams.toString());
            params.put("placement", placementName);
        } catch (JSONException e) {
            Log.log(e);
            // If the copy fails, the request goes out with empty parameters and no placement.
            params = new JSONObject();
        }
        this.params = params;
    }

    public Context getContext() {
        return context;
    }

    public JSONObject getParams() {
        return params;
    }
}
