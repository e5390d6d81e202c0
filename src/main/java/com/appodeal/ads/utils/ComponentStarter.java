package com.appodeal.ads.utils;

import android.app.Activity;
import android.webkit.WebView;

import com.appodeal.ads.AppodealSettings;

/**
 * Prepares what the ad views need at start: clears the WebView cache, unless the app turned that
 * off (Appodeal.disableWebViewCacheClear).
 */
public class ComponentStarter {
    public static void start(Activity activity) {
        if (AppodealSettings.webViewCacheClearEnabled) {
            try {
                // A WebView must be created on the main thread. The cache is shared by all the
                // app's WebViews and its disk files are cleared too. A failure is only logged.
                new WebView(activity).clearCache(true);
            } catch (Exception e) {
                Log.log(e);
            }
        }
    }
}
