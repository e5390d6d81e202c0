package com.appodeal.ads;

import android.util.SparseArray;

import com.appodeal.ads.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters of one ad type that go with its server requests (load, show, click, finish).
 * Each manager is built with its type's subclass.
 */
public class AdParams extends JSONObject {
    /**
     * There is one instance per ad type; registering again for a type replaces the earlier one.
     */
    private static final SparseArray<AdParams> byType = new SparseArray<>();

    void register(int adType) {
        try {
            put("type", AppodealUtils.getAdTypeName(adType));
        } catch (JSONException e) {
            Log.log(e);
        }
        // The instance is registered even when the type name could not be put.
        byType.put(adType, this);
    }

    static JSONObject forAdType(int adType) {
        AdParams params = byType.get(adType);
        // An unregistered type gets a new empty object each time, so nothing put in it is kept.
        return params != null ? params : new JSONObject();
    }
}
