// Stand-in for the AppLovin SDK: the consent and age-restriction flags.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean hasUserConsent;
    private static boolean ageRestrictedUser;

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        AppLovinPrivacySettings.hasUserConsent = hasUserConsent;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }

    public static void setIsAgeRestrictedUser(boolean ageRestrictedUser, Context context) {
        AppLovinPrivacySettings.ageRestrictedUser = ageRestrictedUser;
    }
}
