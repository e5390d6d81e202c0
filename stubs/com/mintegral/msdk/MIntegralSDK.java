// Stand-in for the Mintegral SDK: keeps the configuration, privacy setting and user it is given; no network traffic.
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {

    private Map<String, String> configuration;
    private final Map<String, Integer> privateInfoTypes = new HashMap<>();
    private MIntegralUser user;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context) {
        // Only a copy of the map is kept and the context is ignored here, unlike the real SDK,
        // which starts up with it.
        this.configuration = new HashMap<>(configuration);
    }

    public void setUserPrivateInfoType(Context context, String key, int value) {
        privateInfoTypes.put(key, value);
    }

    public Integer getUserPrivateInfoType(String key) {
        return privateInfoTypes.get(key);
    }

    public void reportUser(MIntegralUser user) {
        this.user = user;
    }
}
