package com.appodeal.ads;

import android.support.annotation.Nullable;

/**
 * The callbacks of the view types (banner, MREC): a request loads its ad units one after another,
 * with auto cache an expired or shown ad has the next one load, and a click has no end to report.
 */
abstract class ViewAdCallbackHandler<O extends AdObject, R extends AdObject2<O>> extends AdCallbackHandler<O, R, Object> {

    // The type's manager as it stands.
    abstract AdController<O, R, ?> getTypeManager();

    @Override
    void onRequestStart(R ad) {
        // Starts the request's ad units at index 0; the third argument is false here and true in
        // onRequestEnd.
        getTypeManager().loadNext(ad, 0, false, false);
    }

    @Override
    void onRequestEnd(R ad) {
        getTypeManager().loadNext(ad, 0, true, false);
    }

    @Override
    void onExpireNext(R ad, O adObject) {
        // An expired ad brings a new load only while auto cache is on.
        loadIfAutoCache();
    }

    // The next ad loads as soon as one is shown, for the next show.
    @Override
    protected void onShowEnd(R ad) {
        loadIfAutoCache();
    }

    private void loadIfAutoCache() {
        if (getTypeManager().isAutoCacheEnabled()) {
            // Loads with the app-wide context, so no activity is needed.
            getTypeManager().load(Appodeal.context);
        }
    }

    /**
     * Left empty: a view ad has no click end to report.
     */
    @Override
    void onClickFinished(@Nullable R ad, O adObject, Object ref) {
    }

    @Override
    protected boolean isClickAllowed(R ad, O adObject, Object ref) {
        // Always false, so clicks on view ads never pass this check.
        return false;
    }
}
