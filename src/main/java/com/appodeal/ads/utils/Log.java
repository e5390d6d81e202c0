/*
 * Writes SDK messages under one Android log tag. A throwable goes to the error log whenever the
 * set level is anything but none. A tagged message goes to the debug log only when its level's
 * value is no higher than the set level's.
 */
package com.appodeal.ads.utils;

import com.appodeal.ads.AppodealSettings;

/**
 * The SDK's logger. A message is written when its level is within the level the app set through
 * Appodeal.setLogLevel (AppodealSettings.logLevel).
 */
public class Log {
    private static final String TAG = "Appodeal";

    public enum LogLevel {
        none(0), debug(1), verbose(2);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static LogLevel fromInteger(int value) {
            for (LogLevel level : values()) {
                // Unknown numbers, such as 5 or -1, map to none.
                if (level.value == value) return level;
            }
            return none;
        }
    }

    public static void log(Throwable throwable) {
        if (AppodealSettings.logLevel != LogLevel.none) {
            // String.valueOf turns a null message into "null".
            android.util.Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
        }
    }

    public static void log(String tag, String event, String message) {
        log(tag, event, message, LogLevel.debug);
    }

    public static void log(String tag, String event, String message, LogLevel level) {
        // For example, with the level set to debug (1), a verbose message (2) is dropped and a
        // debug one (1) is written; with none (0), nothing passes.
        if (level != LogLevel.none && level.getValue() <= AppodealSettings.logLevel.getValue()) {
            android.util.Log.d(TAG, String.format("[%s] %s: %s", tag, event, message));
        }
    }
}
