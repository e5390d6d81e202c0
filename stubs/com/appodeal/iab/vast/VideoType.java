// Stand-in for the VAST/MRAID helper library: whether a video may be skipped.
package com.appodeal.iab.vast;

public enum VideoType {
    NonRewarded,
    Rewarded
}
