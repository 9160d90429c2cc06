// Replacement for the YouTube Data API v3 server (Google's server can't be had here): a small local HTTP
// server that answers videos, channels and subscriptions requests from the data it is given, using the real
// API's JSON field names so the google-api-services-youtube client parses its answers. The account is the
// bearer token of the Authorization header; a channel's "owner" in the data names the account it belongs to.
package youtube.replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class YouTubeApiServer {
    private final JSONObject videos;
    private final JSONObject channels;
    /**
     * Subscriptions start empty and live only in this object. No DELETE is handled, so a delete
     * request gets 404 notFound, unlike the real API's subscriptions.delete.
     */
    private final Map<String, Set<String>> subscriptions = new HashMap<String, Set<String>>();
    private HttpServer server;

    private YouTubeApiServer(JSONObject data) {
        videos = data.optJSONObject("videos") != null ? data.optJSONObject("videos") : new JSONObject();
        channels = data.optJSONObject("channels") != null ? data.optJSONObject("channels") : new JSONObject();
    }

    public static YouTubeApiServer start(InputStream jsonData) throws IOException {
        YouTubeApiServer api;
        try {
            api = new YouTubeApiServer(new JSONObject(new String(readAll(jsonData), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("bad YouTube data: " + e.getMessage(), e);
        }
        api.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final YouTubeApiServer self = api;
        api.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                self.handle(exchange);
            }
        });
        api.server.start();
        return api;
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public boolean isSubscribed(String account, String channelId) {
        synchronized (subscriptions) {
            Set<String> subs = subscriptions.get(account);
            return subs != null && subs.contains(channelId);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        // The part and fields parameters are ignored, and every answer carries a snippet. The real
        // API requires part and returns only the parts it names.
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        try {
            // Videos and channels looked up by id are answered without any Authorization header or
            // key, whereas the real API rejects such requests.
            if (path.equals("/youtube/v3/videos") && method.equals("GET")) {
                JSONArray items = new JSONArray();
                // The whole id parameter is one key here, so a comma-separated value such as a,b
                // finds nothing, while the real videos.list accepts several ids.
                JSONObject video = videos.optJSONObject(String.valueOf(q.get("id")));
                if (video != null) {
                    String channelId = video.optString("channelId");
                    JSONObject channel = channels.optJSONObject(channelId);
                    items.put(new JSONObject().put("kind", "youtube#video").put("id", q.get("id"))
                            .put("snippet", new JSONObject().put("title", video.optString("title"))
                                    .put("channelId", channelId)
                                    .put("channelTitle", channel != null ? channel.optString("title") : "")));
                }
                send(ex, 200, list("youtube#videoListResponse", items));
            } else if (path.equals("/youtube/v3/channels") && method.equals("GET") && "true".equals(q.get("mine"))) {
                // The account's own channels: those whose "owner" in the data is the bearer account.
                String account = account(ex);
                if (account.isEmpty()) {
                    sendUnauthorized(ex);
                } else {
                    JSONArray items = new JSONArray();
                    for (Iterator<String> ids = channels.keys(); ids.hasNext(); ) {
                        String id = ids.next();
                        if (account.equals(channels.getJSONObject(id).optString("owner"))) {
                            items.put(channel(id));
                        }
                    }
                    send(ex, 200, list("youtube#channelListResponse", items));
                }
            } else if (path.equals("/youtube/v3/channels") && method.equals("GET")) {
                JSONArray items = new JSONArray();
                if (channels.has(String.valueOf(q.get("id")))) {
                    items.put(channel(q.get("id")));
                }
                send(ex, 200, list("youtube#channelListResponse", items));
            } else if (path.equals("/youtube/v3/subscriptions")
                    && (method.equals("GET") || method.equals("POST"))) {
                String account = account(ex);
                if (account.isEmpty()) {
                    sendUnauthorized(ex);
                } else if (method.equals("GET")) {
                    String channelId = q.get("forChannelId");
                    JSONArray items = new JSONArray();
                    if (channelId != null && isSubscribed(account, channelId)) {
                        items.put(subscription(account, channelId));
                    }
                    send(ex, 200, list("youtube#subscriptionListResponse", items));
                } else {
                    InputStream in = ex.getRequestBody();
                    if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                        in = new GZIPInputStream(in);
                    }
                    JSONObject body = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
                    String channelId = body.getJSONObject("snippet").getJSONObject("resourceId").optString("channelId");
                    if (!channels.has(channelId)) {
                        sendError(ex, 404, "publisherNotFound", "The channel to subscribe to cannot be found.");
                    } else if (!addSubscription(account, channelId)) {
                        sendError(ex, 400, "subscriptionDuplicate", "The subscription already exists.");
                    } else {
                        send(ex, 200, subscription(account, channelId));
                    }
                }
            } else {
                sendError(ex, 404, "notFound", "Not found: " + method + " " + path);
            }
        } catch (JSONException e) {
            sendError(ex, 400, "badRequest", "Bad request: " + e.getMessage());
        }
    }

    private static String account(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // The token itself becomes the account name with no check, unlike the real API, which
        // validates it as an OAuth 2 access token and answers 401 when that fails.
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
    }

    private JSONObject channel(String id) throws JSONException {
        JSONObject channel = channels.getJSONObject(id);
        JSONObject thumb = new JSONObject().put("url", channel.optString("thumbnail"));
        return new JSONObject().put("kind", "youtube#channel").put("id", id)
                .put("snippet", new JSONObject().put("title", channel.optString("title"))
                        .put("thumbnails", new JSONObject().put("default", thumb).put("medium", thumb)));
    }

    private boolean addSubscription(String account, String channelId) {
        synchronized (subscriptions) {
            Set<String> subs = subscriptions.get(account);
            if (subs == null) {
                subs = new HashSet<String>();
                subscriptions.put(account, subs);
            }
            return subs.add(channelId);
        }
    }

    private JSONObject subscription(String account, String channelId) throws JSONException {
        return new JSONObject().put("kind", "youtube#subscription")
                .put("id", "sub" + Integer.toHexString((account + "/" + channelId).hashCode()))
                .put("snippet", new JSONObject().put("title", channels.getJSONObject(channelId).optString("title"))
                        .put("resourceId", new JSONObject().put("kind", "youtube#channel").put("channelId", channelId)));
    }

    private static JSONObject list(String kind, JSONArray items) throws JSONException {
        return new JSONObject().put("kind", kind).put("items", items);
    }

    private static void sendUnauthorized(HttpExchange ex) throws IOException {
        sendError(ex, 401, "authError", "Request is missing a valid OAuth 2 access token.");
    }

    private static void sendError(HttpExchange ex, int code, String reason, String message) throws IOException {
        try {
            JSONObject error = new JSONObject().put("code", code).put("message", message)
                    .put("errors", new JSONArray().put(new JSONObject().put("domain", "youtube.api")
                            .put("reason", reason).put("message", message)));
            send(ex, code, new JSONObject().put("error", error));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange ex, int code, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
