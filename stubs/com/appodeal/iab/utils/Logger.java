// Stand-in for the VAST/MRAID helper library: a log that prints only when its level allows.
package com.appodeal.iab.utils;

import android.util.Log;

public class Logger {
    public enum LogLevel { debug, none }

    private final String tag;
    private LogLevel level = LogLevel.none;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void setLoggingLevel(LogLevel level) {
        this.level = level;
    }

    public void d(String message) {
        if (level == LogLevel.debug) {
            Log.d(tag, message);
        }
    }
}
