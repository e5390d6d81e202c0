// Stand-in for the Facebook Audience Network SDK: the token that a bid request carries.
package com.facebook.ads;

import android.content.Context;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        // A fixed string from the package name, unlike the SDK's generated token.
        return "token:" + context.getPackageName();
    }
}
