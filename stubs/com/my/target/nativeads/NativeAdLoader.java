// Stand-in for the myTarget SDK: loads several native ads of one slot at once.
package com.my.target.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader {
    private final int slotId;
    private final int count;
    private final Context context;
    private OnLoad onLoad;

    private NativeAdLoader(int slotId, int count, Context context) {
        this.slotId = slotId;
        this.count = count;
        this.context = context;
    }

    public static NativeAdLoader newLoader(int slotId, int count, Context context) {
        return new NativeAdLoader(slotId, count, context);
    }

    public NativeAdLoader setOnLoad(OnLoad onLoad) {
        this.onLoad = onLoad;
        return this;
    }

    /** Answers later on the main looper with the slot's ads, none for a slot id of zero or below. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<NativeAd> nativeAds = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    NativeAd nativeAd = new NativeAd(slotId, context);
                    if (nativeAd.fill(i)) {
                        nativeAds.add(nativeAd);
                    }
                }
                if (onLoad != null) {
                    onLoad.onLoad(nativeAds);
                }
            }
        });
    }

    public interface OnLoad {
        void onLoad(List<NativeAd> nativeAds);
    }
}
