// Stand-in for the Facebook Audience Network SDK: the child-directed, test-ad and mediation settings.
package com.facebook.ads;

public class AdSettings {
    private static boolean childDirected;
    private static TestAdType testAdType;
    private static String mediationService;

    public enum TestAdType {
        DEFAULT
    }

    public static void setIsChildDirected(boolean childDirected) {
        AdSettings.childDirected = childDirected;
    }

    public static boolean isChildDirected() {
        return childDirected;
    }

    /**
     * Only stored; the Audience Network SDK uses it to pick test ads.
     */
    public static void setTestAdType(TestAdType testAdType) {
        AdSettings.testAdType = testAdType;
    }

    public static void setMediationService(String mediationService) {
        AdSettings.mediationService = mediationService;
    }

    public static String getMediationService() {
        return mediationService;
    }
}
