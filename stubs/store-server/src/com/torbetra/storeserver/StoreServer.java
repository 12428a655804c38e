package com.torbetra.storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the store backend, which can't be had: a small JDK HTTP server that opens the
 * app's signed requests, answers the TutuApi routes (the `r` query value) from the seed catalogue
 * in stubs/store-server/data plus state it keeps in memory, serves the images and download files
 * it hands out, and answers the ad service, push and log hosts. Alone: `main(port)`; tests:
 * `start(0)` picks a free port.
 */
public class StoreServer {

    interface Route {
        JSONObject handle(Request req) throws Exception;
    }

    /** A refused request: status 0 with this message, and data when the app reads it anyway. */
    static class Fail extends Exception {
        final JSONObject data;

        Fail(String msg) {
            this(msg, null);
        }

        Fail(String msg, JSONObject data) {
            super(msg);
            this.data = data;
        }
    }

    static class Request {
        final JSONObject params;
        final Map<String, String> query;
        final Map<String, byte[]> files = new HashMap<>();

        Request(JSONObject params, Map<String, String> query) {
            this.params = params;
            this.query = query;
        }

        String str(String key) {
            return params.isNull(key) ? "" : params.optString(key);
        }

        int num(String key, int def) {
            return params.optInt(key, def);
        }

        int page() {
            return Math.max(1, num("page", 1));
        }

        int size(int def) {
            int size = num("pageSize", num("page_size", def));
            return size > 0 ? size : def;
        }

        /** The device, for what the app keeps without an account. */
        String device() {
            return str("device_id");
        }

        /** Who keeps a favourite or a like: the user when one is logged in, else the device. */
        String owner() {
            return str("user_id").isEmpty() ? "d" + device() : "u" + str("user_id");
        }
    }

    static final String A = "apiandroid/apiAndroid/";
    static final String G = "apitutu/apiGenuine/";

    final Map<String, Route> routes = new HashMap<>();
    /** md5(appKey) → secret, from data/keys.json. */
    final Map<String, String> secrets = new HashMap<>();
    final Map<String, List<JSONObject>> records = new HashMap<>();
    final File dataDir;
    Catalog catalog;
    AccountRoutes accounts;
    CommentRoutes comments;
    MessageRoutes messages;
    MediaRoutes media;
    private HttpServer http;
    String base;

    public StoreServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** The data directory beside the sources, from the project root or from stubs/store-server. */
    public static StoreServer create() throws Exception {
        File dir = new File("stubs/store-server/data");
        return new StoreServer(dir.isDirectory() ? dir : new File("data"));
    }

    String read(String name) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        StoreServer server = create().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("store server at " + server.base);
    }

    public StoreServer start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        JSONArray keys = new JSONArray(read("keys.json"));
        for (int i = 0; i < keys.length(); i++) {
            JSONObject k = keys.getJSONObject(i);
            secrets.put(Codec.md5Hex(k.getString("key")), k.getString("secret"));
        }
        catalog = new Catalog(this, new JSONObject(read("catalog.json")));
        media = new MediaRoutes(this);
        accounts = new AccountRoutes(this);
        messages = new MessageRoutes(this);
        comments = new CommentRoutes(this);
        new CatalogRoutes(this);
        new ForumRoutes(this);
        new AdRoutes(this);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public String baseUrl() {
        return base;
    }

    /** What a fire-and-forget route recorded (feedback, crashes, push devices, installs, shares ...). */
    public synchronized List<JSONObject> records(String kind) {
        return new ArrayList<>(records.getOrDefault(kind, new ArrayList<JSONObject>()));
    }

    synchronized void record(String kind, JSONObject item) {
        records.computeIfAbsent(kind, k -> new ArrayList<JSONObject>()).add(item);
    }

    void route(String name, Route route) {
        routes.put(name, route);
    }

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/img/") || path.startsWith("/files/") || path.startsWith("/cpa")) {
                media.serve(ex, path);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            JSONObject out;
            String route = path.endsWith("/log") ? "log" : query.get("r");
            try {
                Request req = decode(ex, body, query);
                Route r = route == null ? null : routes.get(route);
                if (r == null) {
                    throw new Fail("unknown route " + route);
                }
                JSONObject data;
                synchronized (this) {
                    data = r.handle(req);
                }
                out = new JSONObject().put("status", 1).put("msg", "").put("data", data == null ? new JSONObject() : data);
            } catch (Fail f) {
                out = new JSONObject().put("status", 0).put("msg", f.getMessage());
                if (f.data != null) {
                    out.put("data", f.data);
                }
            } catch (Exception e) {
                out = new JSONObject().put("status", 0).put("msg", String.valueOf(e.getMessage()));
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            ex.close();
        }
    }

    /** The body: raw `data=S`, a log host's `{"data":"S"}`, or multipart with part `data`. */
    private Request decode(HttpExchange ex, byte[] body, Map<String, String> query) throws Exception {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> files = new HashMap<>();
        String s;
        if (type.startsWith("multipart/")) {
            s = null;
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : text.split(boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                if (head.contains("name=\"data\"")) {
                    s = content;
                } else if (head.contains("filename=")) {
                    files.put("attachment", content.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
        } else if (text.trim().startsWith("{")) {
            s = new JSONObject(text).getString("data");
        } else {
            s = text.startsWith("data=") ? text.substring(5) : null;
        }
        if (s == null) {
            throw new Fail("no data");
        }
        Request req = new Request(Codec.open(s.trim(), secrets), query);
        req.files.putAll(files);
        return req;
    }

    static Map<String, String> parseQuery(String raw) throws Exception {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** One page of `all` under `key` with dataCount, currentPage, pageSize and totalPage. */
    static JSONObject page(Request req, List<JSONObject> all, int def, String key) throws JSONException {
        int size = req.size(def);
        int page = req.page();
        int from = Math.min(all.size(), (page - 1) * size);
        return new JSONObject().put("dataCount", all.size()).put("currentPage", page).put("pageSize", size)
                .put("totalPage", (all.size() + size - 1) / size)
                .put(key, new JSONArray(all.subList(from, Math.min(all.size(), from + size))));
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }
}
