// Stand-in for the VAST/MRAID helper library: tells the player that a click was dealt with.
package com.appodeal.iab.vast;

public interface VastClickCallback {
    void clickHandled();
}
