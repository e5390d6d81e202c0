// Stand-in for the VAST/MRAID helper library: display callbacks of a VastRequest.
package com.appodeal.iab.vast;

import com.appodeal.iab.vast.activity.VastActivity;

public interface VastActivityListener {
    void onVastShown(VastActivity vastActivity, VastRequest vastRequest);

    void onVastClick(VastActivity vastActivity, VastRequest vastRequest, VastClickCallback clickCallback, String clickThroughUrl);

    void onVastComplete(VastActivity vastActivity, VastRequest vastRequest);

    void onVastDismiss(VastActivity vastActivity, VastRequest vastRequest, boolean finished);
}
