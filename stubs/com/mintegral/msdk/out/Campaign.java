// Stand-in for the Mintegral SDK: one native ad.
package com.mintegral.msdk.out;

public class Campaign {
    private final String appName;

    Campaign(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appName + " description";
    }

    public String getAdCall() {
        return "Install";
    }

    /**
     * Always null in this stub, unlike loaded SDK campaigns.
     */
    public String getImageUrl() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }
}
