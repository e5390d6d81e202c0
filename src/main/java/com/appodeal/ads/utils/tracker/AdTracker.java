package com.appodeal.ads.utils.tracker;

/**
 * The playback progress of a shown ad that a network reports (AdObject.createTracker).
 */
public abstract class AdTracker {

    /**
     * Reports the progress reached so far; false once there is nothing left to report.
     */
    public abstract boolean track();
}
