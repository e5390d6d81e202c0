// Stand-in for the Facebook Audience Network SDK: why a load failed.
package com.facebook.ads;

import android.text.TextUtils;

public class AdError {
    private static final int NO_FILL = 1;

    private final int errorCode;
    private final String errorMessage;

    AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** The error of a load, or null when the placement id and, for a bid, its markup are given. */
    static AdError ofLoad(String placementId, boolean fromBid, String bidPayload) {
        if (TextUtils.isEmpty(placementId)) {
            return new AdError(NO_FILL, "Placement id is empty");
        }
        return fromBid && TextUtils.isEmpty(bidPayload) ? new AdError(NO_FILL, "Bid payload is empty") : null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
