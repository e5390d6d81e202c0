package com.appodeal.ads;

import com.appodeal.ads.utils.Log;

/**
 * The settings the app sets through the Appodeal facade, read by the managers and the networks.
 */
public class AppodealSettings {
    public static boolean testMode = false;
    /**
     * Verbose also switches on each network SDK's own logging, but only when the registry first
     * creates that network's provider.
     */
    public static Log.LogLevel logLevel = Log.LogLevel.none;
    // Mutes the music stream while a video plays and the ringer is silent.
    public static boolean muteVideosIfCallsMuted = false;
    // The music volume saved by a muted video show; -1 when nothing is saved.
    public static int savedVolume = -1;
    public static boolean bannerShowsInPopUp = false;
    public static boolean bannerCheckWindowFocus = true;
    public static boolean webViewCacheClearEnabled = true;

    /**
     * True once the SDK has applied a server config.
     */
    public static boolean isActive() {
        return Appodeal.initialized;
    }
}
