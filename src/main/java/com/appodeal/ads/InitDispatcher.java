/*
 * Keeps one shared flag for whether the last "init" request failed. onShow resends the request,
 * with at most one retry in flight, until an answer resets the flags through setFailed.
 */
package com.appodeal.ads;

/**
 * Sends the "init" request again before a show when the last one failed.
 */
class InitDispatcher {
    private static InitDispatcher instance;
    private boolean failed;
    private boolean retrying;

    static synchronized InitDispatcher getInstance() {
        if (instance == null) instance = new InitDispatcher();
        return instance;
    }

    void setFailed(boolean failed) {
        this.failed = failed;
        // Cleared on every answer, so a failed retry allows another one on the next show.
        retrying = false;
    }

    void onShow() {
        if (failed && !retrying && Appodeal.context != null) {
            retrying = true;
            new EventRequest.Event<>(Appodeal.context, "init")
                    .withHandler(new InitRequestHandler())
                    .build()
                    .send();
        }
    }
}
