// Stand-in for the Vungle SDK: initializes, loads and plays placement ads on the main looper, and keeps the consent it is given; no network traffic.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class Vungle {

    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    private static boolean initialized;
    private static Consent consent;
    private static final Set<String> loaded = new HashSet<>();

    public static boolean isInitialized() {
        return initialized;
    }

    /** Initializes with any non-empty app id; an empty one fails. */
    public static void init(final String appId, Context context, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    callback.onError(new IllegalArgumentException("Vungle app id is empty"));
                } else {
                    initialized = true;
                    callback.onSuccess();
                }
            }
        });
    }

    /** Loads a placement's ad once initialized; an empty placement id fails. */
    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!initialized || TextUtils.isEmpty(placementId)) {
                    callback.onError(placementId, new IllegalStateException("Vungle is not initialized or the placement id is empty"));
                } else {
                    loaded.add(placementId);
                    callback.onAdLoad(placementId);
                }
            }
        });
    }

    /** Plays the placement's loaded ad to its end: started, then ended, completed. */
    public static void playAd(final String placementId, final PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdStart(placementId);
                // Always completed and never clicked here; the real SDK reports what the user did.
                callback.onAdEnd(placementId, true, false);
            }
        });
    }

    public static void updateConsentStatus(Consent consent, String consentMessageVersion) {
        // The message version is dropped here, unlike the real SDK.
        Vungle.consent = consent;
    }
}
