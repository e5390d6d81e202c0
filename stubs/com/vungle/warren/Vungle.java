// Stand-in for the Vungle SDK: initializes on the main looper and keeps the consent it is given; no network traffic.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class Vungle {

    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    private static boolean initialized;
    private static Consent consent;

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

    public static void updateConsentStatus(Consent consent, String consentMessageVersion) {
        Vungle.consent = consent;
    }

    public static Consent getConsentStatus() {
        return consent;
    }
}
