// Stand-in for the Mintegral SDK: the events of a native load.
package com.mintegral.msdk.out;

import java.util.List;

public interface NativeListener {
    void onAdLoaded(List<Campaign> campaigns);

    void onAdLoadError(String error);
}
