// Stand-in for the StartApp SDK: a rewarded video watched to its end.
package com.startapp.android.publish.adsCommon.adListeners;

public interface VideoListener {
    void onVideoCompleted();
}
