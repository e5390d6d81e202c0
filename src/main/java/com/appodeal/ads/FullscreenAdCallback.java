package com.appodeal.ads;

import android.support.annotation.Nullable;

/**
 * The callbacks of the fullscreen types (interstitial, interstitial video, rewarded video). A
 * fullscreen ad has no step after its click is reported.
 */
abstract class FullscreenAdCallback<O extends AdObject, R extends AdObject2<O>> extends AdCallbackHandler<O, R, Object> {

    /**
     * Empty: a fullscreen ad has no step after its click.
     */
    @Override
    void onClickFinished(@Nullable R ad, O adObject, Object ref) {
    }
}
