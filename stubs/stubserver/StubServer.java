// Stand-in for the servers the SDK talks to: one small HTTP server on 127.0.0.1 (port 0 by default).
// It answers from what each request carries. "/exchange" stands in for the MeldeZo ad exchange:
// the highest "ecpm" among the request's "request_info" wins, the reply's X-Appodeal-* headers name
// it and carry tracking URLs that point back here ("/track/..."), and its JSON body is the winner's
// extra data. The ad server's events ("/install", "/init", "/load", "/iap", "/show", "/click",
// "/finish") are answered from stubs/stubserver/settings.json (or the file the system property
// "stubserver.settings" names). Every request it receives is queued
// for takeRequest.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
    private final HttpServer server;
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private final AtomicInteger bids = new AtomicInteger();
    private final Map<String, BlockingDeque<JSONObject>> bodies = new ConcurrentHashMap<>();

    static {
        // The JDK server's idle-connection timer (every 10 s) may also close a connection whose
        // request is still being handled; an hour keeps it from cutting requests short.
        System.setProperty("sun.net.httpserver.idleTimerScheduleMillis", "3600000");
    }

    public StubServer() throws IOException {
        this(0);
    }

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/exchange", this::exchange);
        route("/track/", this::track);
        for (String event : new String[]{"/install", "/init", "/load", "/iap", "/show", "/click", "/finish"}) {
            route(event, this::adServer);
        }
        server.start();
    }

    interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    /** One line a path: every request to it is queued, then handled. */
    private void route(String path, Handler handler) {
        server.createContext(path, exchange -> {
            requests.add(exchange.getRequestURI().toString());
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, null, e.toString());
            }
        });
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The path and query of the next request received, or null after the timeout. */
    public String takeRequest(long millis) throws InterruptedException {
        return requests.poll(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * The first request received whose path and query start with the prefix, or null after the
     * timeout. The others stay queued: requests sent from different threads may arrive in any order.
     */
    public String takeRequest(String prefix, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            for (String request : requests) {
                if (request.startsWith(prefix) && requests.remove(request)) {
                    return request;
                }
            }
            if (System.currentTimeMillis() >= end) {
                return null;
            }
            Thread.sleep(5);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void exchange(HttpExchange exchange) throws Exception {
        JSONObject request = new JSONObject(body(exchange));
        JSONArray info = request.optJSONArray("request_info");
        JSONObject winner = null;
        for (int i = 0; info != null && i < info.length(); i++) {
            JSONObject bid = info.getJSONObject(i);
            if (winner == null || ecpm(bid) > ecpm(winner)) {
                winner = bid;
            }
        }
        if (winner == null) {
            reply(exchange, 204, null, null);
            return;
        }
        String name = winner.getString("displaymanager");
        String track = getUrl() + "/track/%s?segment=%%%%SEGMENT%%%%&placement=%%%%PLACEMENT%%%%";
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("X-Appodeal-Displaymanager", name);
        headers.put("X-Appodeal-Demand-Source", name);
        headers.put("X-Appodeal-Price", String.valueOf(ecpm(winner)));
        headers.put("X-Appodeal-Identifier", winner.getJSONObject("appodeal").optString("id"));
        headers.put("X-Appodeal-Url-Fill", String.format(track, "fill"));
        headers.put("X-Appodeal-Url-Impression", String.format(track, "impression"));
        headers.put("X-Appodeal-Url-Click", String.format(track, "click"));
        headers.put("X-Appodeal-Url-Finish", String.format(track, "finish"));
        headers.put("X-Appodeal-Url-Error", String.format(track, "error") + "&code=%%ERRORCODE%%");
        if (request.has("close_time")) {
            headers.put("X-Appodeal-Close-Time", request.getString("close_time"));
        }

        // The winner's ext comes back, with a bid for the networks that load from one, and a
        // creative: VAST, native or, for the others (MRAID and the server-to-server networks), HTML.
        JSONObject ad = new JSONObject(winner.optJSONObject("ext") == null ? "{}" : winner.getJSONObject("ext").toString());
        String bid = "bid-" + bids.incrementAndGet();
        ad.put("bid_id", bid).put("bid_payload", bid);
        String landing = getUrl() + "/track/landing";
        if (name.equals("vast")) {
            ad.put("creative", "<VAST version=\"2.0\"><Ad id=\"" + bid + "\"><InLine><Creatives><Creative><Linear>"
                    + "<VideoClicks><ClickThrough>" + landing + "</ClickThrough></VideoClicks><MediaFiles>"
                    + "<MediaFile type=\"video/mp4\">" + getUrl() + "/media/" + bid + ".mp4</MediaFile>"
                    + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
        } else if (name.equals("nast")) {
            ad.put("creative", new JSONObject()
                    .put("link", new JSONObject().put("url", landing)
                            .put("clicktrackers", new JSONArray().put(getUrl() + "/track/nast-click")))
                    .put("imptrackers", new JSONArray().put(getUrl() + "/track/nast-impression"))
                    .put("assets", new JSONArray()
                            .put(new JSONObject().put("id", 123).put("title", new JSONObject().put("text", "Ad " + bid)))
                            .put(new JSONObject().put("id", 127).put("data", new JSONObject().put("value", "Native ad")))
                            .put(new JSONObject().put("id", 8).put("data", new JSONObject().put("value", "Open")))
                            .put(new JSONObject().put("id", 124).put("img", new JSONObject().put("url", getUrl() + "/media/icon.png")))));
        } else {
            ad.put("creative", "<html><body><a href=\"" + landing + "\">" + bid + "</a></body></html>");
        }
        reply(exchange, 200, headers, ad.toString());
    }

    private void track(HttpExchange exchange) throws IOException {
        reply(exchange, 200, null, "");
    }

    /** The last JSON body received at an ad-server path such as "/iap", or null. */
    public JSONObject getLastBody(String path) {
        return bodies(path).peekLast();
    }

    /** The next JSON body received at an ad-server path, taken off its queue; null after the timeout. */
    public JSONObject takeBody(String path, long millis) throws InterruptedException {
        return bodies(path).pollFirst(millis, TimeUnit.MILLISECONDS);
    }

    private BlockingDeque<JSONObject> bodies(String path) {
        return bodies.computeIfAbsent(path, key -> new LinkedBlockingDeque<>());
    }

    // The ad server: each event is a JSON POST; the app key must be there (an install comes before
    // the app key is stored, and names its package instead). "init" answers with the
    // settings file (placements, segments, and per ad type its config and ad units, highest ecpm
    // first), "load" with the ad units of the request's "type", "install" and "iap" with what they
    // report; the ads' "show", "click" and "finish" are acknowledged.
    private void adServer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        JSONObject request = new JSONObject(body(exchange));
        bodies(path).add(request);
        if (request.optString("app_key").isEmpty() && !path.equals("/install")) {
            reply(exchange, 403, null, "{\"error\":\"unknown app\"}");
            return;
        }
        JSONObject answer = new JSONObject();
        if (path.equals("/init")) {
            answer = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stubserver.settings", "stubs/stubserver/settings.json"))), StandardCharsets.UTF_8));
            for (Iterator<String> types = answer.keys(); types.hasNext(); ) {
                Object type = answer.opt(types.next());
                if (type instanceof JSONObject) sortAds((JSONObject) type);
            }
        } else if (path.equals("/load")) {
            JSONObject settings = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stubserver.settings", "stubs/stubserver/settings.json"))), StandardCharsets.UTF_8));
            JSONObject type = settings.optJSONObject(request.optString("type"));
            answer.put("ads", type != null ? sortAds(type).getJSONArray("ads") : new JSONArray());
        } else if (path.equals("/install")) {
            answer.put("package", request.getString("package"));
        } else if (path.equals("/iap")) {
            JSONObject purchase = request.getJSONObject("purchase");
            answer.put("amount", purchase.getDouble("amount")).put("currency", purchase.getString("currency"));
        }
        reply(exchange, 200, null, answer.toString());
    }

    /** Orders a type's "ads" by ecpm, highest first; the own network's units get this exchange. */
    private JSONObject sortAds(JSONObject type) throws Exception {
        JSONArray ads = type.optJSONArray("ads");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (ad.optString("status").equals("appodeal")) ad.put("exchange_url", getUrl() + "/exchange");
            list.add(ad);
        }
        list.sort((a, b) -> Double.compare(b.optDouble("ecpm", 0), a.optDouble("ecpm", 0)));
        return type.put("ads", new JSONArray(list));
    }

    private static double ecpm(JSONObject bid) throws Exception {
        return bid.getJSONObject("appodeal").optDouble("ecpm", 0);
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A null body sends no content (as a 204 must). */
    private static void reply(HttpExchange exchange, int code, Map<String, String> headers, String body) throws IOException {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                exchange.getResponseHeaders().add(header.getKey(), header.getValue());
            }
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
