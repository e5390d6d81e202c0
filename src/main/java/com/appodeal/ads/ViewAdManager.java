package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import java.util.Collection;
import java.util.Collections;

/**
 * The manager of the view types (banner, MREC): it loads with precache from the start, no setting
 * disables it, and a cache is a plain load.
 */
abstract class ViewAdManager<O extends AdObject, R extends AdObject2<O>> extends AdController<O, R, AdRequest> {

    ViewAdManager(AdCallbackHandler<O, R, ?> callbacks, int adType) {
        super(callbacks, new AdParams(), null, adType);
    }

    @Override
    protected void startLoader(Context context) {
        // The start-up load asks for precache; other loads go through load without this flag.
        load(context, new AdRequest().setPrecache(true));
    }

    @Nullable
    @Override
    protected String getDisabledKey() {
        // Null: no setting can disable the view types.
        return null;
    }

    void cache(Activity activity) {
        load(activity);
    }

    Collection<O> getLoadedAds() {
        R ad = getCurrentAd();
        // An empty list when there is no current ad.
        return ad != null ? ad.getLoadedAds().values() : Collections.<O>emptyList();
    }
}
