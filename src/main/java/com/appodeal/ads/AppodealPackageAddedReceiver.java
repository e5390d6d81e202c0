package com.appodeal.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appodeal.ads.utils.Log;

/**
 * Logs each app installed on the device while the SDK runs.
 */
public class AppodealPackageAddedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // For this action the data is a package: URI, and its scheme-specific part is the package
        // name.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            Log.log("SDK", "Package added", intent.getData().getSchemeSpecificPart());
        }
    }
}
