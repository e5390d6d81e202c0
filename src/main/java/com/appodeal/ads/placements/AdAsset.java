package com.appodeal.ads.placements;

import com.appodeal.ads.AdObject2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A placement from the server's "init" answer: its name and id, its reward, the ad types it
 * refuses and the least time between two shows in it.
 */
public class AdAsset {
    private final int id;
    private final String name;
    private final double rewardAmount;
    private final String rewardCurrency;
    private int disabledTypes;
    private final long intervalMillis;
    private long lastShownAt;

    AdAsset(JSONObject json) {
        // A missing id gives -1 and a missing name "default".
        id = json.optInt("id", -1);
        name = json.optString("name", "default");
        rewardAmount = json.optDouble("amount", 0);
        // A missing currency and an explicit null both give null.
        rewardCurrency = json.isNull("currency") ? null : json.optString("currency");
        JSONArray disabled = json.optJSONArray("disabled");
        for (int i = 0; disabled != null && i < disabled.length(); i++) {
            // Types are OR-ed into one mask: [1, 4] gives 5.
            disabledTypes |= disabled.optInt(i);
        }
        // Seconds to milliseconds: 30 gives 30000; 0 or a missing value means no limit.
        intervalMillis = json.optLong("interval", 0) * 1000;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Whether this placement lets an ad of the given type show now.
     */
    public boolean canShow(int adType, AdObject2 ad) {
        // lastShownAt starts at 0, so the first show passes the interval check.
        return (disabledTypes & adType) == 0
                && (intervalMillis <= 0 || System.currentTimeMillis() - lastShownAt >= intervalMillis);
    }

    public void onShown(int adType) {
        // This placement is also recorded as the manager's last shown one.
        lastShownAt = System.currentTimeMillis();
        PlacementManager.lastShown = this;
    }

    public double getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardCurrency() {
        return rewardCurrency;
    }
}
