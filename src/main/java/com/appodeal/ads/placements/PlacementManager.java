package com.appodeal.ads.placements;

import android.content.Context;

import com.appodeal.ads.utils.SdkConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The placements of the server's config, by name. A name the config does not list gets the
 * "default" placement (the config's, or a built-in one with no rules).
 */
public class PlacementManager {
    private static final PlacementManager instance = new PlacementManager();
    private static final AdAsset builtInDefault = new AdAsset(new JSONObject());
    private static Map<String, AdAsset> placements = new HashMap<>();
    private static volatile boolean locked = false;
    static AdAsset lastShown;

    public static PlacementManager getInstance() {
        return instance;
    }

    /**
     * Reads the placements of the config that SdkConfig holds.
     */
    public static void init(Context context) {
        locked = true;
        try {
            Map<String, AdAsset> map = new HashMap<>();
            JSONArray list = SdkConfig.getConfig().optJSONArray("placements");
            // A config without "placements" leaves no placements. Two entries with the same name
            // keep only the later one.
            for (int i = 0; list != null && i < list.length(); i++) {
                AdAsset asset = new AdAsset(list.optJSONObject(i));
                map.put(asset.getName(), asset);
            }
            // The new map is filled aside and swapped in whole, so a lookup sees either the old
            // placements or all of the new ones.
            placements = map;
        } finally {
            locked = false;
        }
    }

    /**
     * Falls back from the name to "default", then to the built-in placement, so it never returns
     * null.
     */
    public static AdAsset getPlacement(String name) {
        AdAsset asset = placements.get(name);
        if (asset == null) asset = placements.get("default");
        return asset != null ? asset : builtInDefault;
    }

    /**
     * True for a placement that the server's config lists.
     */
    public static boolean isValid(AdAsset asset) {
        // Compares by identity: a config's own "default" placement counts as valid, and only the
        // built-in fallback does not.
        return asset != null && asset != builtInDefault;
    }

    /**
     * True while the placements are being replaced.
     */
    public static boolean isLocked() {
        return locked;
    }

    public static AdAsset getLastShown() {
        return lastShown;
    }
}
