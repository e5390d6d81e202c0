package com.appodeal.ads.utils;

/**
 * The last ad a manager showed: its network, ad unit, tag, and when it was shown and clicked.
 */
public class LastAdInfo {
    /**
     * Each setter overwrites the value of the previous show.
     */
    private String networkName;
    private String adId;
    private String showTag;
    private long showTime;
    private long clickTime;

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setShowTag(String showTag) {
        this.showTag = showTag;
    }

    /**
     * The times are stored as passed, with no conversion.
     */
    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }
}
