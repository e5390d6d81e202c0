// Stand-in for the StartApp SDK: a native ad request's count and image sizes.
package com.startapp.android.publish.ads.nativead;

import com.startapp.android.publish.common.model.AdPreferences;

public class NativeAdPreferences extends AdPreferences {

    private int adsNumber = 1;
    private int primaryImageSize;
    private int secondaryImageSize;

    public void setAutoBitmapDownload(boolean autoBitmapDownload) {
        // Only image URLs are made here, never bitmaps.
    }

    public void setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
    }

    public void setPrimaryImageSize(int primaryImageSize) {
        this.primaryImageSize = primaryImageSize;
    }

    public void setSecondaryImageSize(int secondaryImageSize) {
        this.secondaryImageSize = secondaryImageSize;
    }

    public int getAdsNumber() {
        return adsNumber;
    }

    public int getPrimaryImageSize() {
        return primaryImageSize;
    }

    public int getSecondaryImageSize() {
        return secondaryImageSize;
    }
}
