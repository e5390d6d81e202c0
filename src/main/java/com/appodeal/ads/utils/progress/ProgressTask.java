package com.appodeal.ads.utils.progress;

import android.os.Handler;
import android.os.Looper;

import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.tracker.AdTracker;

/**
 * Reports a shown ad's progress once a second on the main thread, until its tracker is done.
 */
public class ProgressTask implements Runnable {
    private static final long PERIOD = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdTracker tracker;

    public ProgressTask(AdTracker tracker) {
        this.tracker = tracker;
        // Scheduling starts in the constructor, so creating a task begins reporting one second
        // later.
        handler.postDelayed(this, PERIOD);
    }

    @Override
    public void run() {
        try {
            // Reposts only while track() returns true; a false result or an exception ends the
            // loop for good.
            if (tracker.track()) {
                handler.postDelayed(this, PERIOD);
            }
        } catch (Exception e) {
            Log.log(e);
        }
    }
}
