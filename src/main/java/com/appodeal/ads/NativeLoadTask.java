package com.appodeal.ads;

import android.content.Context;

/**
 * The native load task.
 */
final class NativeLoadTask {

    static final class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        void start() {
            // Starts a native load for the placement last used by the manager, with both flags
            // passed as false.
            Native.load(context, Native.getManager().getLastPlacement(), false, false);
        }
    }
}
