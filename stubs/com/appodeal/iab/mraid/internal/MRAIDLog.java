// Stand-in for the VAST/MRAID helper library: the MRAID log level.
package com.appodeal.iab.mraid.internal;

import android.util.Log;

public class MRAIDLog {
    public enum LOG_LEVEL { verbose, none }

    private static LOG_LEVEL level = LOG_LEVEL.none;

    public static void setLoggingLevel(LOG_LEVEL logLevel) {
        level = logLevel;
    }

    public static void v(String message) {
        if (level == LOG_LEVEL.verbose) {
            Log.v("MRAIDLog", message);
        }
    }
}
