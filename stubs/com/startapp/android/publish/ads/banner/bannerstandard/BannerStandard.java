// Stand-in for the StartApp SDK: a banner view, loaded on the main looper; once loaded, it reports a click when clicked.
package com.startapp.android.publish.ads.banner.bannerstandard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.common.model.AdPreferences;

/**
 * A blank view, whereas the real banner displays the loaded ad.
 */
public class BannerStandard extends View {
    private final BannerListener listener;

    public BannerStandard(Context context, AdPreferences preferences, BannerListener listener) {
        super(context);
        this.listener = listener;
    }

    /** Loads while the SDK has an app id; fails otherwise. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(StartAppSDK.getAppId())) {
                    listener.onFailedToReceiveAd(BannerStandard.this);
                    return;
                }
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(BannerStandard.this);
                    }
                });
                listener.onReceiveAd(BannerStandard.this);
            }
        });
    }
}
