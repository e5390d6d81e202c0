// Stand-in for the VAST/MRAID helper library: the VAST log level.
package com.appodeal.iab.vast;

import com.appodeal.iab.utils.Logger;

public class VastLog {
    private static final Logger logger = new Logger("VastLog");

    public static void setLoggingLevel(Logger.LogLevel level) {
        logger.setLoggingLevel(level);
    }

    static void d(String message) {
        logger.d(message);
    }
}
