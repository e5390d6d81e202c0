// Stand-in for the myTarget SDK: the consent and age-restriction flags.
package com.my.target.common;

public class MyTargetPrivacy {
    private static boolean userConsent;
    private static boolean userAgeRestricted;

    public static void setUserConsent(boolean userConsent) {
        MyTargetPrivacy.userConsent = userConsent;
    }

    public static boolean isUserConsent() {
        return userConsent;
    }

    public static void setUserAgeRestricted(boolean userAgeRestricted) {
        MyTargetPrivacy.userAgeRestricted = userAgeRestricted;
    }

    public static boolean isUserAgeRestricted() {
        return userAgeRestricted;
    }
}
