/*
 * Exposes a fixed build timestamp, in epoch milliseconds, as a Date constant.
 */
package com.appodeal.sdk;

import java.util.Date;

public final class BuildInfo {

    public static final Date buildDate = new Date(1559803626486L);
}
