package com.appodeal.ads;

import org.json.JSONObject;

/**
 * Extra key/value data from the app, sent with every server request.
 */
public class ExtraData {
    private static final JSONObject data = new JSONObject();

    public static synchronized void set(String key, Object value) {
        try {
            data.put(key, value);
        } catch (Exception e) {
            com.appodeal.ads.utils.Log.log(e);
        }
    }

    /**
     * Returns a copy under the same lock as set, so the caller can change it freely.
     */
    static synchronized JSONObject toJson() throws Exception {
        return new JSONObject(data.toString());
    }
}
