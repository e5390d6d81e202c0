package com.appodeal.ads;

import android.content.Context;

/**
 * Gives the one UserSettings object, so what the app sets is what the SDK reads.
 */
public class UserSettingsFactory {
    private static UserSettings userSettings;

    /**
     * Synchronized so two threads calling first still end up sharing one instance.
     */
    public static synchronized UserSettings get(Context context) {
        if (userSettings == null) {
            userSettings = new UserSettings();
        }
        return userSettings;
    }
}
