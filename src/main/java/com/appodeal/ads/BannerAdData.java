package com.appodeal.ads;

import android.util.DisplayMetrics;

/**
 * A network's banner: it loads a view of getHeight() dp, hands it over with setAdView, then
 * reports loaded, failed and clicked to BannerController.getCallbacks(); the controller puts the
 * view on screen and reports it shown.
 */
public abstract class BannerAdData<NetworkType extends AdUnitProvider<ParamsType>, ParamsType> extends ViewAdData<NetworkType, ParamsType> {

    protected BannerAdData(NetworkType network) {
        super(network);
    }

    /**
     * 90 (728x90) where 728x90 banners are on and the screen is at least 728 dp wide, else 50
     * (320x50).
     */
    public int getHeight() {
        DisplayMetrics metrics = Appodeal.context.getResources().getDisplayMetrics();
        // widthPixels / density is the width in dp, as a float. For example, 1536 px at density
        // 2.0 is 768 dp, so the height is 90; 1080 px at 3.0 is 360 dp, so it is 50.
        return BannerController.tabletBanners && metrics.widthPixels / metrics.density >= 728 ? 90 : 50;
    }
}
