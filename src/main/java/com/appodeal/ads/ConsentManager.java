package com.appodeal.ads;

/**
 * The user's consent as the app gave it to initialize, whether the server counts the user as
 * subject to GDPR, and the advertising id state.
 */
public class ConsentManager {
    /**
     * All default to false, so until setConsent is called consent counts as denied.
     */
    private static boolean consent = false;
    private static boolean subjectToGdpr = false;
    private static boolean limitAdTrackingEnabled = false;
    /**
     * Null until set; the event body then has no advertising_id, because it is added with putOpt.
     */
    private static String advertisingId;

    public static void setConsent(boolean hasConsent) {
        consent = hasConsent;
    }

    public static boolean isConsentGiven() {
        return consent;
    }

    public static boolean isConsentDenied() {
        return !consent;
    }

    static void setSubjectToGdpr(boolean value) {
        subjectToGdpr = value;
    }

    public static boolean isSubjectToGdpr() {
        return subjectToGdpr;
    }

    public static void setLimitAdTrackingEnabled(boolean enabled) {
        limitAdTrackingEnabled = enabled;
    }

    public static boolean isLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }

    public static void setAdvertisingId(String id) {
        advertisingId = id;
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }
}
