/*
 * Callbacks an app receives about a native ad; NastNative's load() calls the loaded or the
 * failed-to-load one.
 */
package com.meldezo.sdk;

import android.support.annotation.NonNull;

public interface NativeListener {

    void onNativeLoaded(NativeAdObject nativeAdObject);

    void onNativeFailedToLoad(@NonNull AdError adError);

    void onNativeClicked();

    void onNativeExpired();
}
