// Stand-in for the AppLovin SDK: a banner view that renders a loaded ad.
package com.applovin.adview;

import android.content.Context;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends View {
    private AppLovinAdClickListener clickListener;

    public AppLovinAdView(AppLovinSdk sdk, Context context) {
        super(context);
    }

    public void setAdClickListener(AppLovinAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** Once rendered, the view reports a click on the ad when clicked. */
    public void renderAd(final AppLovinAd ad) {
        // Draws nothing here, unlike AppLovin, which renders the ad.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.adClicked(ad);
                }
            }
        });
    }

    public void destroy() {
        setOnClickListener(null);
        clickListener = null;
    }
}
