/*
 * Gathers the permissions whose check flags are on and asks for them through a headless fragment
 * added to the activity, because the answer comes back to the fragment's
 * onRequestPermissionsResult. Below API 23, each permission is reported as granted without asking.
 * Results reach the shared instance's callbacks through report. The callbacks of the latest
 * requestPermissions call are the ones used.
 */
package com.appodeal.ads.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for the location and write-external-storage permissions (those whose check is on)
 * and reports each answer to the app's callbacks.
 */
public class PermissionsHelper {
    public static boolean locationCheckEnabled = true;
    public static boolean writeExternalStorageCheckEnabled = true;
    private static final PermissionsHelper instance = new PermissionsHelper();
    private AppodealPermissionCallbacks callbacks;

    public interface AppodealPermissionCallbacks {
        void onWriteExternalStorageResult(boolean granted);

        void onLocationResult(boolean granted);
    }

    public static PermissionsHelper getInstance() {
        return instance;
    }

    public void requestPermissions(Activity activity, AppodealPermissionCallbacks callbacks) {
        // The callbacks are stored before any early return, so a call with both checks off still
        // replaces the earlier callbacks.
        this.callbacks = callbacks;
        List<String> permissions = new ArrayList<>();
        if (writeExternalStorageCheckEnabled) permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (locationCheckEnabled) permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissions.isEmpty()) return;
        if (Build.VERSION.SDK_INT < 23) {
            // Runtime permission requests exist only from API 23 on.
            for (String permission : permissions) report(permission, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // commitNow attaches the fragment right away, which it must be before requestPermissions
        // can be called on it.
        activity.getFragmentManager().beginTransaction().add(fragment, "appodeal_permissions").commitNow();
        // The fragment does not check request code 1.
        fragment.requestPermissions(permissions.toArray(new String[0]), 1);
    }

    void report(String permission, boolean granted) {
        if (callbacks == null) return;
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            callbacks.onWriteExternalStorageResult(granted);
        } else {
            callbacks.onLocationResult(granted);
        }
    }

    /**
     * Receives the answer to the permission request, then removes itself.
     */
    public static class RequestFragment extends Fragment {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // If the request is interrupted, the arrays can be empty; then no callback runs, but
            // the fragment is still removed.
            for (int i = 0; i < permissions.length; i++) {
                instance.report(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            // Allowing state loss lets the removal go through even if the result arrives after the
            // activity saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
