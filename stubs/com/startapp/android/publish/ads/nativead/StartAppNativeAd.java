// Stand-in for the StartApp SDK: a native ad load, answered on the main looper; no network traffic.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

public class StartAppNativeAd extends Ad {

    private final List<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    /** Loads the number of ads the preferences ask for; fails while no app id was given to init. */
    public void loadAd(final NativeAdPreferences preferences, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                nativeAds.clear();
                String appId = StartAppSDK.getAppId();
                if (TextUtils.isEmpty(appId)) {
                    errorMessage = "StartApp app id is empty";
                    listener.onFailedToReceiveAd(StartAppNativeAd.this);
                    return;
                }
                for (int number = 1; number <= preferences.getAdsNumber(); number++) {
                    nativeAds.add(new NativeAdDetails(appId, number, preferences));
                }
                listener.onReceiveAd(StartAppNativeAd.this);
            }
        });
    }

    public List<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
