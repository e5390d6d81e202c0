// Stand-in for the Tapjoy SDK: the events of one placement's request and show.
package com.tapjoy;

public interface TJPlacementListener {

    void onRequestSuccess(TJPlacement placement);

    void onRequestFailure(TJPlacement placement, String error);

    void onContentShow(TJPlacement placement);

    void onVideoComplete(TJPlacement placement);

    void onContentDismiss(TJPlacement placement);
}
