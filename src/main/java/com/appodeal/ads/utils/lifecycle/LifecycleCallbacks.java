package com.appodeal.ads.utils.lifecycle;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.utils.CacheUtils;

/**
 * The SDK's application-wide callbacks: MEMORY empties the file cache when the system runs low on
 * memory.
 */
public enum LifecycleCallbacks implements ApplicationCallbacks {
    MEMORY {
        @Override
        public void onLowMemory() {
            // The context stays null until the SDK stores one; low memory before that leaves the
            // cache untouched.
            if (Appodeal.context != null) CacheUtils.cleanCache(Appodeal.context);
        }
    };
}
