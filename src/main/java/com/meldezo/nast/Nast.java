/*
 * The request info is a single-entry array with the display manager name and version and an
 * appodeal object holding the setting's id and ecpm; when either value is missing the error is
 * logged and the array is empty. loadNative builds a NastNative from the reply data and listener,
 * turns on the complain option, attaches it to the native ad and then loads it.
 */
package com.meldezo.nast;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.meldezo.sdk.InternalAdapterInterface;
import com.meldezo.sdk.NativeAd;
import com.meldezo.sdk.NativeListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the exchange's own native format: the reply carries the native creative, which
 * NastNative parses. Native requests only.
 */
public class Nast extends InternalAdapterInterface {

    @NonNull
    @Override
    public JSONArray getNativeRequestInfo(@NonNull Activity activity, @NonNull JSONObject settings) {
        JSONArray adContainers = new JSONArray();
        JSONObject adRequest = getRequestInfoFromSettings(settings);
        if (adRequest != null) {
            adContainers.put(adRequest);
        }
        return adContainers;
    }

    @Override
    public void loadNative(@NonNull Activity activity, JSONObject data, @NonNull Map<String, String> params, NativeAd nativeAd, NativeListener listener) {
        NastNative nastNative = new NastNative(data, listener);
        nastNative.setShouldShowComplain(isShouldShowComplain());
        // load() reports at once, so the ad is attached before it starts.
        nativeAd.setAd(nastNative);
        nastNative.load();
    }

    @Nullable
    private JSONObject getRequestInfoFromSettings(JSONObject settings) {
        try {
            JSONObject adData = new JSONObject();
            adData.put("displaymanager", "nast");
            adData.put("displaymanager_ver", "1.0");
            JSONObject appodeal = new JSONObject();
            // getString and getDouble throw on a missing or mistyped key, such as an ecpm given as
            // text that is not a number; the catch then leads to null.
            appodeal.put("id", settings.getString("id"));
            appodeal.put("ecpm", settings.getDouble("ecpm"));
            adData.put("appodeal", appodeal);
            return adData;
        } catch (JSONException e) {
            Log.e("Meldezo-Nast", "", e);
        }
        return null;
    }

    @Override
    public boolean isShouldShowComplain() {
        return true;
    }
}
