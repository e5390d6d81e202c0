package com.appodeal.ads.utils;

import com.appodeal.ads.EventRequest;

import org.json.JSONObject;

/**
 * Logs whether the server took a show or finish report.
 */
public class ReportListener implements EventRequest.Handler {

    @Override
    public void onSuccess(JSONObject answer) {
        // Success is logged at verbose, since it carries the whole answer. Failure is logged at
        // debug.
        Log.log("Report", "Sent", answer.toString(), Log.LogLevel.verbose);
    }

    @Override
    public void onFail() {
        Log.log("Report", "Failed", "not sent");
    }
}
