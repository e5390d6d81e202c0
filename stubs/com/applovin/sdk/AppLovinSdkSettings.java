// Stand-in for the AppLovin SDK: the test-ads and verbose-logging flags of one SDK instance.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    private boolean testAdsEnabled;
    private boolean verboseLogging;

    public AppLovinSdkSettings() {
    }

    public AppLovinSdkSettings(Context context) {
    }

    public void setTestAdsEnabled(boolean testAdsEnabled) {
        this.testAdsEnabled = testAdsEnabled;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
