// Stand-in for the StartApp SDK: one native ad, built from the request that loaded it.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;

public class NativeAdDetails {

    private final String title;
    private final String description;
    private final String imageUrl;
    private final String secondaryImageUrl;

    NativeAdDetails(String appId, int number, NativeAdPreferences preferences) {
        title = "StartApp ad " + number;
        description = "Native ad " + number + " for app " + appId
                + (preferences.getAge() > 0 ? ", age " + preferences.getAge() : "")
                + (preferences.getGender() != null ? ", " + preferences.getGender() : "");
        // A scheme of its own, so that nothing is fetched from the network.
        String url = "startapp://ad/" + appId + "/" + number + "/image?size=";
        imageUrl = url + preferences.getPrimaryImageSize();
        secondaryImageUrl = url + preferences.getSecondaryImageSize();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** Every ad here promotes an app. */
    public boolean isApp() {
        return true;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSecondaryImageUrl() {
        return secondaryImageUrl;
    }

    /** The ads here are unrated. */
    public float getRating() {
        return 0f;
    }

    public void sendClick(Context context) {
        // No tracking traffic is sent.
    }

    public void sendImpression(Context context) {
        // No tracking traffic is sent.
    }
}
