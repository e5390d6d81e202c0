/*
 * Holds string constants for request info JSON keys: display manager name and version, parallel
 * bidding extension, id, ecpm and ext; nothing here reads or writes them.
 */
package com.meldezo.sdk.utils;

public class RequestInfoKeys {

    public static final String DISPLAY_MANAGER = "displaymanager";
    public static final String DISPLAY_MANAGER_VERSION = "displaymanager_ver";
    public static final String EXTRA_PARALLEL_BIDDING_INFO = "parallel_bidding_ext";
    public static final String APPODEAL_INFO = "appodeal";
    public static final String APPODEAL_ID = "id";
    public static final String APPODEAL_ECPM = "ecpm";
    public static final String EXT = "ext";

}
