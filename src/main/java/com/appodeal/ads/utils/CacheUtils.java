package com.appodeal.ads.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.io.File;

/**
 * The SDK's file cache ("appodeal" under the app's external files, or its cache dir when external
 * storage is off) and the device data cached at start (the last known location).
 */
public class CacheUtils {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    private static final long MAX_AGE_MILLIS = 24 * 60 * 60 * 1000L;
    private static boolean locationEnabled = true;
    private static boolean externalStorageEnabled = true;
    private static File cacheDir;
    private static Location location;

    public static void init(Context context) {
        // getExternalFilesDir gives null when storage is unavailable, which falls back to the
        // cache dir. disableExternalStorage only takes effect for an init after it.
        File external = externalStorageEnabled ? context.getExternalFilesDir(null) : null;
        cacheDir = new File(external != null ? external : context.getCacheDir(), "appodeal");
        cacheDir.mkdirs();
    }

    /**
     * Drops cached files older than a day.
     */
    public static void update(Context context) {
        // Before init there is no folder, and nothing is done.
        File[] files = cacheDir != null ? cacheDir.listFiles() : null;
        for (int i = 0; files != null && i < files.length; i++) {
            // Age comes from lastModified, which is 0 for a file that can't be read, so such a
            // file counts as old. A folder's age is its own time, not its contents'.
            if (System.currentTimeMillis() - files[i].lastModified() > MAX_AGE_MILLIS) {
                delete(files[i]);
            }
        }
    }

    /**
     * Caches the last known location, when location use is on and permitted.
     */
    public static void load(Context context) {
        // Cleared first, so a missing permission or a failure leaves no stale location.
        location = null;
        if (locationEnabled && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // The passive provider gives only what was last found for any app, and it may be
                // null.
                location = manager != null ? manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER) : null;
            } catch (SecurityException e) {
                Log.log(e);
            }
        }
    }

    public static Location getLocation() {
        return location;
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static void disableLocation() {
        locationEnabled = false;
        // Also drops the cached location. Later loads then keep it null.
        location = null;
    }

    public static void disableExternalStorage() {
        externalStorageEnabled = false;
    }

    public static void cleanCache(Context context) {
        File[] files = cacheDir != null ? cacheDir.listFiles() : null;
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
    }

    /**
     * Deletes a file or a folder with all it holds.
     */
    public static void delete(File file) {
        // A plain file has no listing, which ends the recursion. A file that can't be deleted
        // stays, with no error.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
