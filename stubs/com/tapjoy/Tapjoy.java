// Stand-in for the Tapjoy SDK: keeps the flags it is given and connects on the main looper; no network traffic.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class Tapjoy {

    private static boolean belowConsentAge;
    private static String userConsent;
    private static boolean subjectToGDPR;
    private static boolean debugEnabled;
    private static boolean limitedConnected;

    public static void setActivity(Activity activity) {
        // Nothing is shown in an activity here.
    }

    public static void belowConsentAge(boolean belowConsentAge) {
        Tapjoy.belowConsentAge = belowConsentAge;
    }

    public static boolean isBelowConsentAge() {
        return belowConsentAge;
    }

    public static void setUserConsent(String userConsent) {
        Tapjoy.userConsent = userConsent;
    }

    public static String getUserConsent() {
        return userConsent;
    }

    public static void subjectToGDPR(boolean subjectToGDPR) {
        Tapjoy.subjectToGDPR = subjectToGDPR;
    }

    public static boolean isSubjectToGDPR() {
        return subjectToGDPR;
    }

    /**
     * Only stored here; the real Tapjoy.setDebugEnabled turns on the SDK's debug logging.
     */
    public static void setDebugEnabled(boolean debugEnabled) {
        Tapjoy.debugEnabled = debugEnabled;
    }

    public static boolean isLimitedConnected() {
        return limitedConnected;
    }

    /** Connects with any non-empty SDK key; an empty key fails. */
    public static void limitedConnect(Context context, final String sdkKey, final TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(sdkKey)) {
                    listener.onConnectFailure();
                } else {
                    limitedConnected = true;
                    listener.onConnectSuccess();
                }
            }
        });
    }

    /**
     * A fixed string here, whereas the real Tapjoy.getVersion reports the linked SDK's version.
     */
    public static String getVersion() {
        return "12.0.0";
    }
}
