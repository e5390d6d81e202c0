// Stand-in for the VAST/MRAID helper library: opens a URL in the browser.
package com.appodeal.iab.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class Utils {

    public static void openBrowser(Context context, String url, Runnable afterOpened) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("Utils", "no browser for " + url);
        }
        if (afterOpened != null) {
            afterOpened.run();
        }
    }
}
