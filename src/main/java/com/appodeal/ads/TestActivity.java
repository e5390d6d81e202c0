/*
 * On create it registers itself in Appodeal.testActivity and shows one text line, read once, with
 * the SDK version and whether each ad type has an ad loaded at that moment.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The screen shown in test mode: the SDK version and the ad types loaded so far.
 */
public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Appodeal.testActivity = this;
        TextView text = new TextView(this);
        text.setText(String.format("Appodeal %s test mode\nloaded: interstitial %s, rewarded video %s, banner %s, mrec %s, native %s",
                Appodeal.getVersion(), Appodeal.isLoaded(Appodeal.INTERSTITIAL), Appodeal.isLoaded(Appodeal.REWARDED_VIDEO),
                Appodeal.isLoaded(Appodeal.BANNER), Appodeal.isLoaded(Appodeal.MREC), Appodeal.isLoaded(Appodeal.NATIVE)));
        setContentView(text);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared reference only if it still points here, so a newer test screen created
        // before this one is destroyed stays registered.
        if (Appodeal.testActivity == this) Appodeal.testActivity = null;
        super.onDestroy();
    }
}
