/*
 * Checks two permissions at start, coarse location and external storage writing, each only when
 * its PermissionsHelper flag is set, and logs each one not granted.
 */
package com.appodeal.ads.utils.startup;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.PermissionsHelper;

/**
 * Checks at start the permissions whose check the app left on, and logs each one missing.
 */
public class ComponentInitializer {
    public static void initialize(Activity activity) {
        if (PermissionsHelper.locationCheckEnabled) check(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (PermissionsHelper.writeExternalStorageCheckEnabled) check(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void check(Activity activity, String permission) {
        // Nothing is requested or thrown here; a missing permission only leaves a log line, for
        // example one naming ACCESS_COARSE_LOCATION.
        if (activity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            Log.log("SDK", "Permissions", String.format("%s is not granted", permission));
        }
    }
}
