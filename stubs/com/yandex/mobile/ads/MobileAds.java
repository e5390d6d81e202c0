// Stand-in for the Yandex Mobile Ads SDK: keeps the consent and logging flags it is given.
package com.yandex.mobile.ads;

public class MobileAds {

    private static boolean userConsent;
    private static boolean loggingEnabled;

    public static void setUserConsent(boolean userConsent) {
        MobileAds.userConsent = userConsent;
    }

    public static boolean hasUserConsent() {
        return userConsent;
    }

    public static void enableLogging(boolean loggingEnabled) {
        // Only stored; the real SDK logs.
        MobileAds.loggingEnabled = loggingEnabled;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static String getLibraryVersion() {
        return "2.80";
    }
}
