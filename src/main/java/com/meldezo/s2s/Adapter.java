package com.meldezo.s2s;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.meldezo.mraid.Mraid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the networks the exchange asks server to server (inner-active, smaato, openx,
 * pubnative): one instance per network, named by its setting's "status". The exchange answers
 * their bids with an MRAID creative, so loading is the Mraid adapter's; only the request info
 * carries this network's name.
 */
public class Adapter extends Mraid {

    private String name;

    @Override
    public void initialize(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        // The "status" is also the key AdLoader uses to look up this adapter among the registered
        // ones.
        name = adapterSettings.optString("status");
    }

    @NonNull
    @Override
    public JSONArray getBannerRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return named(super.getBannerRequestInfo(activity, adapterSettings));
    }

    @NonNull
    @Override
    public JSONArray getInterstitialRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return named(super.getInterstitialRequestInfo(activity, adapterSettings));
    }

    @NonNull
    @Override
    public JSONArray getRewardedVideoRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return named(super.getRewardedVideoRequestInfo(activity, adapterSettings));
    }

    @NonNull
    private JSONArray named(@NonNull JSONArray requestInfo) {
        // The array from the Mraid adapter is changed in place and returned, not copied.
        try {
            for (int i = 0; i < requestInfo.length(); i++) {
                // put replaces any "displaymanager" the Mraid info already carried, so every entry
                // names this network.
                requestInfo.getJSONObject(i).put("displaymanager", name);
            }
        } catch (JSONException e) {
            // An entry that is not an object stops the loop, but the entries already named keep
            // the name and the array is still returned.
            Log.e("Meldezo-S2S", "", e);
        }
        return requestInfo;
    }
}
