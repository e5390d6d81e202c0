/*
 * An Event collects a name, per-event parameters, an optional purchase, a handler and a click
 * callback, and build() wraps it in a request. send() assembles the JSON body on the calling
 * thread and posts it on the shared single-thread executor. The result is then delivered on the
 * main thread. A body that cannot be built, a missing server address, a non-200 status or an
 * unparsable reply each end as a null answer, which reaches the handler's onFail.
 */
package com.appodeal.ads;

import android.content.Context;
import android.os.Looper;

import com.appodeal.ads.placements.AdAsset;
import com.appodeal.ads.placements.PurchaseData;
import com.appodeal.ads.placements.SegmentFilterManager;
import com.appodeal.ads.utils.AppodealTracker;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.SdkConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One event for the ad server ("install", "init", "iap", and the ads' "load", "show", "click",
 * "finish"): a JSON POST to the server address plus "/" and the event name. The answer goes to the
 * handler on the main thread.
 */
public class EventRequest<T> {

    public interface Handler {
        void onSuccess(JSONObject answer);

        void onFail();
    }

    public interface ClickCallback<T> {
        void onComplete(T ad);
    }

    // One thread, so the events reach the server in the order they were sent.
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Kept until the answer arrives, because onAnswer reads its name, context, handler, click
     * callback and ad on the main thread.
     */
    private final Event<T> event;

    private EventRequest(Event<T> event) {
        this.event = event;
    }

    public void send() {
        final String body;
        // The body is built before the hand-off, so it carries the consent, user and segment state
        // at the moment send is called, not when the executor runs.
        try {
            body = buildBody().toString();
        } catch (Exception e) {
            Log.log(e);
            // A body that cannot be built still reaches the handler as a failure, and the click
            // callback still runs.
            onAnswer(null);
            return;
        }
        // Read on the calling thread. A null address is only reported inside the executor, so it
        // fails through the same path as a network error.
        final String server = SdkConfig.getServerUrl();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    if (server == null) {
                        throw new IllegalStateException("The server address (appodeal.server) is not set");
                    }
                    // The event name becomes the last path segment, so an "init" event posts to
                    // the server address followed by "/init".
                    answer = post(server + "/" + event.name, body);
                } catch (Exception e) {
                    Log.log(e);
                }
                // Runs on every path, so each send posts exactly one answer to the main thread.
                onAnswer(answer);
            }
        });
    }

    private JSONObject buildBody() throws Exception {
        Context context = event.context;
        // Copying params through a string keeps the shared fields below out of the Event's own
        // params. A param with the same key as a shared field, such as "event", is overwritten.
        JSONObject body = new JSONObject(event.params.toString());
        body.put("event", event.name);
        body.putOpt("app_key", AppodealUtils.getAppKey(context));
        body.put("sdk", Appodeal.getVersion());
        body.put("framework", Appodeal.frameworkName);
        body.putOpt("plugin_version", Appodeal.pluginVersion);
        body.putOpt("engine_version", Appodeal.engineVersion);
        body.put("consent", ConsentManager.isConsentGiven());
        body.put("gdpr", ConsentManager.isSubjectToGdpr());
        body.put("coppa", ChildDirectedTreatment.isChildDirected());
        body.putOpt("advertising_id", ConsentManager.getAdvertisingId());
        body.put("limit_ad_tracking", ConsentManager.isLimitAdTrackingEnabled());
        body.put("test", SdkConfig.isTestMode());
        // The session count, user settings, segments and extra data are read at each send, so two
        // events in one session carry whatever is current for each.
        body.put("session", AppodealTracker.getInstance().getSessionCount());
        body.put("user", UserSettingsFactory.get(context).toJson());
        body.put("segment_id", SegmentFilterManager.getInstance().getSegmentId());
        body.put("segment_filters", SegmentFilterManager.getInstance().getFilters());
        // A failure while copying the extra data ends the whole send as a failure.
        body.put("extra", ExtraData.toJson());
        if (event.purchaseData != null) {
            // Present only when a purchase was attached through withPurchaseData or withPurchase.
            body.put("purchase", event.purchaseData.toJson());
        }
        return body;
    }

    private static JSONObject post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds for the connect and for each read. A slow server ends in an exception
            // that send catches, which gives a null answer.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // Each event on its own connection: events are sparse, and a kept-alive socket that the
            // server closed meanwhile would lose the event.
            connection.setRequestProperty("Connection", "close");
            OutputStream out = connection.getOutputStream();
            // The body goes out as UTF-8 bytes. setDoOutput(true) above is what lets
            // getOutputStream send a request body.
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any status other than 200 counts as a failure, including other 2xx codes such as
            // 204.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException(String.format("%s answered %s", url, connection.getResponseCode()));
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until end of stream, keeping the whole reply in memory.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            String text = bytes.toString("UTF-8").trim();
            // An empty or all-whitespace reply becomes an empty object and counts as success. A
            // reply that is not a JSON object throws, which becomes a failure.
            return new JSONObject(text.isEmpty() ? "{}" : text);
        } finally {
            // Runs on every path, including the non-200 throw, so the connection is always
            // released.
            connection.disconnect();
        }
    }

    private void onAnswer(final JSONObject answer) {
        // Moves the answer to the main thread, so handlers and callbacks run there. A new Handler
        // is made for each answer.
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The install is marked tracked only when an "install" event got an answer.
                if (answer != null && "install".equals(event.name)) {
                    AppodealUtils.setInstallTracked(event.context);
                }
                if (event.handler != null) {
                    if (answer != null) {
                        event.handler.onSuccess(answer);
                    } else {
                        event.handler.onFail();
                    }
                }
                // Runs after the handler, on success and on failure alike. It receives the ad
                // given to the constructor, which is null for the two-argument constructor.
                if (event.clickCallback != null) {
                    event.clickCallback.onComplete(event.ad);
                }
            }
        });
    }

    public static class Event<T> {
        private final Context context;
        private final T ad;
        private final String name;
        /**
         * Holds the per-event fields. Keys set here can be replaced by the shared fields in
         * buildBody.
         */
        private final JSONObject params = new JSONObject();
        private Handler handler;
        private PurchaseData purchaseData;
        private ClickCallback<T> clickCallback;

        public Event(Context context, String name) {
            this(context, null, name);
        }

        public Event(Context context, T ad, String name) {
            this.context = context;
            this.ad = ad;
            this.name = name;
        }

        public Event<T> withPackageName(String packageName) {
            return put("package", packageName);
        }

        public Event<T> withHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Event<T> withPurchaseData(PurchaseData purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        public Event<T> withPurchase(double amount, String currency) {
            // Creates the purchase on first use. After withPurchaseData, this call changes the
            // object that was passed in.
            if (purchaseData == null) purchaseData = new PurchaseData();
            purchaseData.setPurchase(amount, currency);
            return this;
        }

        public Event<T> setAsset(AdAsset asset) {
            // A null asset gives a null value, which putOpt skips, so no placement_id is sent.
            return put("placement_id", asset != null ? asset.getId() : null);
        }

        public Event<T> setAdId(String adId) {
            return put("ad_id", adId);
        }

        public Event<T> setParams(JSONObject adParams) {
            if (adParams != null) {
                for (Iterator<String> keys = adParams.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Copies each top-level key. A key set earlier, such as placement_id, is
                    // replaced by the value from adParams.
                    put(key, adParams.opt(key));
                }
            }
            return this;
        }

        public Event<T> setShowData(JSONObject showData) {
            return put("show", showData);
        }

        public Event<T> setClickCallback(ClickCallback<T> clickCallback) {
            this.clickCallback = clickCallback;
            return this;
        }

        /**
         * Errors are logged and this is still returned, so one bad value never breaks a builder
         * chain. putOpt skips null keys and null values.
         */
        private Event<T> put(String key, Object value) {
            try {
                params.putOpt(key, value);
            } catch (Exception e) {
                Log.log(e);
            }
            return this;
        }

        public EventRequest<T> build() {
            // Each build wraps the same Event, so sending two builds posts the event twice.
            return new EventRequest<>(this);
        }
    }
}
