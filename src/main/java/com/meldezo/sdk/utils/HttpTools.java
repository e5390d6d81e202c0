/*
 * Sends tracking pings: fireUrl issues a GET on a background thread and optionally tells a
 * TrackingListener whether it succeeded. It skips null or empty URLs and launches a GetUrlTask on
 * AsyncTask's shared thread pool, so several pings can run at once; doInBackground does the
 * network call off the main thread and onPostExecute delivers the result on the main thread.
 */
package com.meldezo.sdk.utils;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.meldezo.sdk.MeldeZo;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTools {

    /**
     * The listener is never called when the URL is empty or the task fails to start, so callers
     * cannot rely on getting a callback.
     */
    public static void fireUrl(@Nullable String url, @Nullable final TrackingListener listener) {
        if (!TextUtils.isEmpty(url)) {
            try {
                new GetUrlTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            } catch (Exception e) {
                Log.d("MeldeZo", "", e);
            }
        } else {
            Log.d("MeldeZo", "Url is null or empty");
        }
    }

    public interface TrackingListener {
        void onComplete(boolean success);
    }

    private static class GetUrlTask extends AsyncTask<String, Void, Boolean> {

        @Nullable
        private final TrackingListener trackingListener;

        GetUrlTask(@Nullable TrackingListener trackingListener) {
            this.trackingListener = trackingListener;
        }

        @Override
        protected Boolean doInBackground(String... args) {
            String urlString = args[0];

            HttpURLConnection conn = null;
            try {
                if (MeldeZo.isLoggingEnabled()) {
                    Log.d("MeldeZo", "connection to URL:" + urlString);
                }
                URL url = new URL(urlString);

                // This is a static switch for every HttpURLConnection in the process, and the code
                // checked below is that of the final target of followed redirects.
                HttpURLConnection.setFollowRedirects(true);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setRequestProperty("Connection", "close");
                conn.setRequestMethod("GET");

                final int responseCode = conn.getResponseCode();

                if (MeldeZo.isLoggingEnabled()) {
                    Log.d("MeldeZo", "response code:" + responseCode + ", for URL:" + urlString);
                }

                // Only 200 and 204 count as success; a 201 or 404 returns false.
                return responseCode == 200 || responseCode == 204;
            } catch (Exception e) {
                Log.d("MeldeZo", urlString, e);
            } finally {
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception ignored) {
                    }
                }
            }

            // Reached only after an exception, such as a malformed URL or a connect attempt
            // lasting past 5 seconds.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (trackingListener != null) {
                trackingListener.onComplete(success);
            }
        }
    }
}
