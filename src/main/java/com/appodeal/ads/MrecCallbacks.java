/*
 * The five events MrecController's handler reports: load (with its precache flag), load failure,
 * show, click and expiry.
 */
package com.appodeal.ads;

/**
 * The app's MREC callbacks (Appodeal.setMrecCallbacks).
 */
public interface MrecCallbacks {

    void onMrecLoaded(boolean isPrecache);

    void onMrecFailedToLoad();

    void onMrecShown();

    void onMrecClicked();

    void onMrecExpired();
}
