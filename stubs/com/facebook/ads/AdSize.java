// Stand-in for the Facebook Audience Network SDK: the sizes of a banner.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50, BANNER_HEIGHT_90, RECTANGLE_HEIGHT_250
}
