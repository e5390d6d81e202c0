package com.appodeal.ads.utils;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.appodeal.ads.AppodealUtils;

/**
 * Gets the advertising id and limit-ad-tracking flag from Google Play services, off the main
 * thread, and hands them to the listener on the main thread. When they can't be had, the failure
 * runnable runs and then the listener gets an empty info (no id, tracking not limited), so the
 * setup that waits for it still runs.
 */
public class AdvertisingIdProvider {
    /**
     * The class is reached by reflection so the SDK runs without Play services. ClassLoaderChecker
     * checks the same name.
     */
    static final String CLIENT_CLASS = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    public interface AdvertisingIdListener {
        void onAdvertisingInfo(@NonNull AdvertisingInfo advertisingInfo);
    }

    public static class AdvertisingInfo {
        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        AdvertisingInfo(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getAdvertisingId() {
            return advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    public static void load(final Activity activity, final AdvertisingIdListener listener, final Runnable onFailure) {
        // Play services' advertising id call blocks, and it may not run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingInfo info = null;
                try {
                    Object clientInfo = Class.forName(CLIENT_CLASS)
                            .getMethod("getAdvertisingIdInfo", android.content.Context.class)
                            .invoke(null, activity.getApplicationContext());
                    // A null limit-tracking flag fails on unboxing, and that counts as a failure.
                    info = new AdvertisingInfo(
                            (String) clientInfo.getClass().getMethod("getId").invoke(clientInfo),
                            (Boolean) clientInfo.getClass().getMethod("isLimitAdTrackingEnabled").invoke(clientInfo));
                } catch (Throwable e) {
                    Log.log("SDK", "Advertising id", String.format("not available: %s", e));
                }
                final AdvertisingInfo result = info;
                AppodealUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onAdvertisingInfo(result);
                        } else {
                            // Only on failure, and always before the listener. onFailure must not
                            // be null when the id can't be had.
                            onFailure.run();
                            // The listener is called exactly once on either path, so what waits
                            // for it always goes on.
                            listener.onAdvertisingInfo(new AdvertisingInfo(null, false));
                        }
                    }
                });
            }
        }).start();
    }
}
