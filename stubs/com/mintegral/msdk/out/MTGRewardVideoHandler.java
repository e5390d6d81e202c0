// Stand-in for the Mintegral SDK: a rewarded video for a unit id, as the interstitial video plays.
package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

public class MTGRewardVideoHandler extends MTGInterstitialVideoHandler {

    public MTGRewardVideoHandler(Context context, String unitId) {
        super(context, unitId);
    }
}
