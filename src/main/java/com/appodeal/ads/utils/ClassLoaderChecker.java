package com.appodeal.ads.utils;

import android.content.Context;

import com.appodeal.ads.AppodealUtils;

/**
 * Checks that the libraries the SDK needs (Google Play services' advertising id) can be loaded.
 */
public class ClassLoaderChecker {
    public static boolean check(Context context) {
        // Only the advertising id client is checked.
        return AppodealUtils.classesExist(new String[]{AdvertisingIdProvider.CLIENT_CLASS});
    }
}
