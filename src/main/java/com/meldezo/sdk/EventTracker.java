/*
 * Fires a response's fill, impression, click, finish and error URLs after substituting the
 * segment, placement and error-code macros. Fill, impression, click and finish report a failed
 * request back through onError with a matching error code. Error requests carry no listener, so a
 * failing error URL does not loop. The placement id is state set by onImpression, so events fired
 * before it carry -1.
 */
package com.meldezo.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meldezo.sdk.utils.HttpTools;

class EventTracker {

    private final Response response;
    /**
     * Stays -1 until onImpression records the real placement id.
     */
    private int placementId = -1;
    private long segmentId;
    /**
     * Cleared when a loading-timeout error is reported, so a fill that arrives after the timeout
     * is not tracked.
     */
    private boolean canTrackOnFill = true;

    EventTracker(Response response, long segmentId) {
        this.response = response;
        this.segmentId = segmentId;
    }

    void onFill() {
        if (!canTrackOnFill) {
            return;
        }
        trackEvent(response.getFillUrl(), new HttpTools.TrackingListener() {
            @Override
            public void onComplete(boolean isSuccessful) {
                if (!isSuccessful) {
                    EventTracker.this.onError(Response.ERROR_FILL_REQUEST_ERROR);
                }
            }
        });
    }

    void onImpression(int placementId) {
        this.placementId = placementId;
        trackEvent(response.getImpressionUrl(), new HttpTools.TrackingListener() {
            @Override
            public void onComplete(boolean isSuccessful) {
                if (!isSuccessful) {
                    EventTracker.this.onError(Response.ERROR_IMPRESSION_REQUEST_ERROR);
                }
            }
        });
    }

    void onClick() {
        trackEvent(response.getClickUrl(), new HttpTools.TrackingListener() {
            @Override
            public void onComplete(boolean isSuccessful) {
                if (!isSuccessful) {
                    EventTracker.this.onError(Response.ERROR_CLICK_REQUEST_ERROR);
                }
            }
        });
    }

    void onFinish() {
        trackEvent(response.getFinishUrl(), new HttpTools.TrackingListener() {
            @Override
            public void onComplete(boolean isSuccessful) {
                if (!isSuccessful) {
                    EventTracker.this.onError(Response.ERROR_FINISH_REQUEST_ERROR);
                }
            }
        });
    }

    void onError(String errorCode) {
        // Nothing is sent when the response has no error URL or the code is empty.
        if (!TextUtils.isEmpty(response.getErrorUrl()) && !TextUtils.isEmpty(errorCode)) {
            if (Response.ERROR_LOADING_TIMEOUT.equals(errorCode)) {
                canTrackOnFill = false;
            }
            trackEvent(response.getErrorUrl(), segmentId, placementId, errorCode, null);
        }
    }

    private void trackEvent(String url, HttpTools.TrackingListener listener) {
        // Non-error events send an empty error code, so an %%ERRORCODE%% macro becomes empty.
        trackEvent(url, segmentId, placementId, "", listener);
    }

    private void trackEvent(String url, long segmentId, int placementId, @NonNull String errorCode,
                            @Nullable HttpTools.TrackingListener listener) {
        HttpTools.fireUrl(replaceMacros(url, segmentId, placementId, errorCode), listener);
    }

    String getWinnerIdFromResponse() {
        return response.getWinnerId();
    }

    String getDisplayManagerNameFromResponse() {
        return response.getDisplayManagerName();
    }

    String getDemandSourceFromResponse() {
        return response.getDemandSource();
    }

    double getPriceFromResponse() {
        return response.getPrice();
    }

    @Nullable
    private String replaceMacros(@Nullable String url, long segmentId, int placementId,
                                 @NonNull String errorCode) {
        // An empty URL becomes null, and that null is what fireUrl receives.
        if (TextUtils.isEmpty(url))
            return null;
        // Both the raw %%NAME%% form and its percent-encoded %25%25NAME%25%25 form are replaced.
        // Example: with segment 42 and no impression yet, "s=%%SEGMENT%%&p=%25%25PLACEMENT%25%25"
        // becomes "s=42&p=-1".
        return url.replace("%%SEGMENT%%", String.valueOf(segmentId))
                .replace("%25%25SEGMENT%25%25", String.valueOf(segmentId))
                .replace("%%PLACEMENT%%", String.valueOf(placementId))
                .replace("%25%25PLACEMENT%25%25", String.valueOf(placementId))
                .replace("%%ERRORCODE%%", errorCode)
                .replace("%25%25ERRORCODE%25%25", errorCode);
    }
}
