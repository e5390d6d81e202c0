package com.meldezo.sdk;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the loaders. load() gathers the request info of every registered adapter off the main
 * thread (an adapter may block while its SDK starts), posts it with the server JSON to the exchange
 * named by the server JSON's "exchange_url", and hands the reply to loadAd, or fails, on the main
 * thread.
 */
abstract class AdLoader {

    private final Activity activity;
    final long segmentId;
    private final List<JSONObject> adapters;

    AdLoader(@NonNull Activity activity, long segmentId, @NonNull List<JSONObject> adapters) {
        this.activity = activity;
        this.segmentId = segmentId;
        this.adapters = adapters;
    }

    abstract void fail(AdError adError);

    abstract JSONArray getInfo(@NonNull Activity activity, @NonNull InternalAdapterInterface iai, @NonNull JSONObject adapterSetting);

    abstract void loadAd(@NonNull Activity activity, @NonNull Response response);

    /**
     * A request that cannot be made or read fails with InternalError; a reply without an ad body
     * fails with NoFill.
     */
    void load(final String serverJson) {
        // THREAD_POOL_EXECUTOR lets loads run side by side instead of queueing on AsyncTask's
        // serial default.
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... voids) {
                try {
                    return requestAd(serverJson);
                } catch (Exception e) {
                    Log.e("MeldeZo", "", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Response response) {
                // A null response only comes from an exception in requestAd.
                if (response == null) {
                    fail(AdError.InternalError);
                } else if (response.isValid()) {
                    loadAd(activity, response);
                } else {
                    fail(AdError.NoFill);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private Response requestAd(String serverJson) throws Exception {
        JSONArray requestInfo = new JSONArray();
        for (JSONObject adapterSetting : adapters) {
            // Settings whose "status" names no registered adapter are skipped, and every adapter's
            // entries are added flat, in settings order.
            InternalAdapterInterface iai = MeldeZo.getRegisteredAdapters().get(adapterSetting.optString("status"));
            if (iai != null) {
                JSONArray info = getInfo(activity, iai, adapterSetting);
                for (int i = 0; i < info.length(); i++) {
                    requestInfo.put(info.get(i));
                }
            }
        }
        // The server JSON is parsed afresh on every load, and "request_info" replaces any value it
        // already held.
        JSONObject request = new JSONObject(serverJson);
        request.put("request_info", requestInfo);

        // A server JSON without "exchange_url" throws here and fails with InternalError.
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getString("exchange_url")).openConnection();
        try {
            // 5 s to connect and 10 s to read; a timeout throws and fails with InternalError.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.close();

            JSONObject body = null;
            // Any status other than 200 leaves the body null, and the headers are still passed on.
            if (conn.getResponseCode() == 200) {
                // "\\A" makes the whole stream one token; an empty body makes next() throw, which
                // fails with InternalError.
                body = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            }
            // Header names are matched without regard to case, as Android's own connection does.
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                // getHeaderFields lists the status line under a null key, which the
                // case-insensitive TreeMap cannot hold.
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
            return new Response(headers, body);
        } finally {
            // Runs on every path, including a thrown exception.
            conn.disconnect();
        }
    }
}
