// Stand-in for the VAST/MRAID helper library: load callbacks of a VastRequest.
package com.appodeal.iab.vast;

import android.content.Context;

public interface VastRequestListener {
    void onVastLoaded(VastRequest vastRequest);

    void onVastError(Context context, VastRequest vastRequest, int error);
}
