package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * One network's loaded full-screen ad.
 */
public abstract class FullScreenAdObject extends ExchangeAdObject {

    /**
     * When not ready, implementations report a show failure through their listener;
     * TapjoyFullScreenAd sends RendererNotReady.
     */
    public abstract void show(@NonNull Activity activity);
}
