// Stand-in for the Mintegral SDK: native ads for a unit id, loaded on the main looper.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MtgNativeHandler {
    private final String unitId;
    private final int adsNum;
    private NativeListener listener;

    public MtgNativeHandler(Context context, String unitId, int adsNum) {
        this.unitId = unitId;
        this.adsNum = adsNum;
    }

    public void setAdListener(NativeListener listener) {
        this.listener = listener;
    }

    /** Loads adsNum ads for a non-empty unit id; an empty one fails. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    listener.onAdLoadError("Unit id is empty");
                    return;
                }
                List<Campaign> campaigns = new ArrayList<>();
                for (int number = 1; number <= adsNum; number++) {
                    campaigns.add(new Campaign("Mintegral ad " + number));
                }
                listener.onAdLoaded(campaigns);
            }
        });
    }
}
