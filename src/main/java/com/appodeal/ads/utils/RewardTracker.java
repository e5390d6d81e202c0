/*
 * Creating one sends a single request, on a new background thread, to the reward URL in
 * RewardedVideoController.ruUrl. The request carries user_id, ad_id and network parameters taken
 * from the ad's best ad object. Only the response code is logged.
 */
package com.appodeal.ads.utils;

import android.net.Uri;

import com.appodeal.ads.AdObject;
import com.appodeal.ads.RewardedVideoController;
import com.appodeal.ads.VideoAd;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports a watched rewarded video to the app's reward URL (the config's "ru"), with the user
 * and the ad, in the background.
 */
public class RewardTracker {

    public RewardTracker(VideoAd ad, final String userId) {
        AdObject adObject = ad.getBestAd();
        // A null user or a missing best ad object sends empty values, for example
        // user_id=u1&ad_id=&network=.
        final String url = Uri.parse(RewardedVideoController.ruUrl).buildUpon()
                .appendQueryParameter("user_id", userId != null ? userId : "")
                .appendQueryParameter("ad_id", adObject != null ? adObject.getId() : "")
                .appendQueryParameter("network", adObject != null ? adObject.getNetworkName() : "")
                .build().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Opening the connection sends nothing; the request goes out at
                    // getResponseCode.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading may each take up to ten seconds.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    Log.log("RewardedVideo", "Reward", "answered " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Log.log(e);
                }
            }
        }).start();
    }
}
